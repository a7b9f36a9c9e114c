package com.telbenex.launcher.webview;

import android.webkit.WebChromeClient;

/**
 * Base of the app's chrome clients.
 */
public class WebChromeBase extends WebChromeClient {
}
