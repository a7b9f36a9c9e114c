/*
 * Configures a BridgeWebView for the GameJsInterface route: turns on JavaScript and DOM storage,
 * attaches the interface under its JavaScript name, and installs a BridgeWebViewClient that calls
 * closeAd on the interface after each finished page load. Calling super first keeps the jsbridge
 * client's own page-finished handling working alongside this hook.
 */
package com.pelvito.sdk.actions.web;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

public class JsWebSetup extends BaseWebView {

    public JsWebSetup(BridgeWebView webView) {
        super(webView);
    }

    private GameJsInterface jsInterface;

    @SuppressLint("JavascriptInterface")
    @Override
    public void configure() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); //支持js
        webSettings.setDomStorageEnabled(true); //开启DOM 存储功能,默认是关闭的;
        webSettings.setLoadWithOverviewMode(true); //缩放至屏幕的大小
        webSettings.setLoadsImagesAutomatically(true);// 设置加载图片
        // GameJsInterface reads its clients from ClientProvider here, so an ad client must already
        // be set or configure throws.
        jsInterface = new GameJsInterface(webView);

        webView.addJavascriptInterface(jsInterface, GameJsInterface.JS_CLIENT_NAME);
        webView.setWebViewClient(new BridgeWebViewClient(this.webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (jsInterface != null) {
                    jsInterface.closeAd();
                }
            }
        });
    }
}
