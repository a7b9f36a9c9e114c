/*
 * Shows a web page in a WebView, taking the URL and whether to show a close button from the
 * launching intent's extras; the close button finishes the activity.
 */
package com.garrobex.mobile.sdk.controls.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrobex.mobile.sdk.annotations.PrivateApi;
import com.garrobex.mobile.sdk.controls.R;

@PrivateApi
public final class TargetUrlActivity extends Activity {
    @NonNull public static final String KEY_TARGET_URL = "KEY_TARGET_URL";
    public static final String KEY_SHOW_CLOSE = "KEY_SHOW_CLOSE";

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.target_url_activity);

        String targetUrl = getIntent().getStringExtra(KEY_TARGET_URL);
        // Without the extra the flag defaults to false, so the close button stays hidden unless
        // the caller asks for it.
        boolean showClose = getIntent().getBooleanExtra(KEY_SHOW_CLOSE, false);

        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
        findViewById(R.id.clickthrough_close).setVisibility(showClose ? View.VISIBLE : View.GONE);
        findViewById(R.id.clickthrough_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });

        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(targetUrl);
    }
}
