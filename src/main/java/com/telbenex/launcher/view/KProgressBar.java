/*
 * Follows a WebView page load: a load start resets the bar to 0 and shows it, progress reports
 * move it, and a finish or an error hides it.
 */
package com.telbenex.launcher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A page-load progress bar: shown while a page loads, hidden when it ends or fails.
 */
public class KProgressBar extends ProgressBar {

    public KProgressBar(Context context, AttributeSet attrs) {
        // The horizontal style attribute makes it draw as a bar rather than a spinner; a max of
        // 100 matches progress given in percent.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        setProgress(0);
        setVisibility(View.VISIBLE);
    }

    public void onProgressChanged(WebView view, int progress) {
        setProgress(progress);
    }

    public void onPageFinished(WebView view, String url) {
        setVisibility(View.GONE);
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        setVisibility(View.GONE);
    }
}
