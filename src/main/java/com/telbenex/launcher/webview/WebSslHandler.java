/*
 * A shared single instance that answers every page certificate error by cancelling the load; the
 * error details and the context are not consulted.
 */
package com.telbenex.launcher.webview;

import android.content.Context;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;

/**
 * Answers a page's certificate error: the load is cancelled.
 */
public class WebSslHandler {
    private static final WebSslHandler INSTANCE = new WebSslHandler();

    public static WebSslHandler getInstance() {
        return INSTANCE;
    }

    public void handleSslError(SslErrorHandler handler, SslError error, Context context) {
        handler.cancel();
    }
}
