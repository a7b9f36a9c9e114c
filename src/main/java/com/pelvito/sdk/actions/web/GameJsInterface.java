/*
 * Exposes ad and game-end calls to page JavaScript through addJavascriptInterface under the name
 * in JS_CLIENT_NAME. The ad client and game-event listener come from ClientProvider at
 * construction, and every ad method first runs a one-time init of the ad client. Reward results go
 * back to the page by posting to the main thread and loading a javascript: URL that calls
 * onAdvertisingResult with 1 when a reward came before the ad closed, otherwise 0.
 */
package com.pelvito.sdk.actions.web;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.pelvito.sdk.h5platform.client.AdClient;
import com.pelvito.sdk.h5platform.client.ClientProvider;
import com.pelvito.sdk.h5platform.client.GameEventListener;

import java.lang.ref.WeakReference;

public class GameJsInterface {
    //js通信接口名
    public static final String JS_CLIENT_NAME = "GameJSInterface";
    /**
     * JavascriptInterface methods run off the UI thread, while WebView.loadUrl must run on the
     * main thread, so results are posted through this handler.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdClient adClient;
    /**
     * Weak so this interface does not keep the web view alive; notifyResult checks it before use.
     */
    private WeakReference<WebView> webViewRef;
    private GameEventListener gameEndListener;
    /**
     * Set on first use so adClient.init runs at most once per instance.
     */
    private boolean initialized = false;

    public GameJsInterface(BridgeWebView webView) {
        webViewRef = new WeakReference<WebView>(webView);
        gameEndListener = ClientProvider.getInstance().getGameEventListener();
        adClient = ClientProvider.getInstance().getAdClient();
        // Fails at construction rather than on the first ad call.
        if (adClient == null) {
            throw new RuntimeException("ClientListener don't allowed null.");
        }
    }

     /**
      * Called from JsWebSetup after each page load; it has no JavascriptInterface annotation, so
      * page JavaScript cannot reach it.
      */
     public void closeAd() {
        ensureInitialized();
        adClient.showAdWithLifecycle("0", "", (WebLifecycle) null);
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public boolean hasAdvertisement(int showType) {
        ensureInitialized();
        String key = null;
        if (showType == 0) {
            key = "2";
        } else if (showType == 1) {
            key = "1";
        }
        return adClient.hasAd(key, "");
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void showAdvertisement(final int showType) {
        ensureInitialized();

        // Unlike hasAdvertisement, other showType values keep key "0" instead of null; for example
        // showType 5 shows with key "0".
        String key = "0";
        if (showType == 0) {
            key = "2";
        } else if (showType == 1) {
            key = "1";
        }

        adClient.showAd(key, "", new AdStateCallback() {
            // Records whether onRewarded arrived before close; onFailed clears it, so a failed ad
            // reports 0.
            private boolean rewarded = false;

            @Override
            public void onShown() {
            }

            @Override
            public void onRewarded() {
                rewarded = true;
            }

            @Override
            public void onFailed() {
                rewarded = false;
            }

            @Override
            public void onSkipped() {
            }

            @Override
            public void onClosed() {
                // The result reaches the page only on close; no other callback sends anything.
                if (rewarded) {
                    notifyResult("1");
                } else {
                    notifyResult("0");
                }
            }
        });
    }

    private void ensureInitialized() {
        if (!initialized) {
            initialized = true;
            String cpkey = "YOUR_CP_KEY";
            String gameid = "YOUR_GAME_KEY";
            adClient.init(cpkey, gameid);
        }
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void onGameEnd(int score) {
        // A null listener from ClientProvider makes this a no-op.
        if (gameEndListener != null) {
            gameEndListener.onGameEnd(score);
        }
    }

    /**
     * If the web view still exists, the page runs onAdvertisingResult(1) or
     * onAdvertisingResult(0); the result is inserted unquoted, so JavaScript receives a number.
     */
    private void notifyResult(final String result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webViewRef.get() != null) {
                    webViewRef.get().loadUrl("javascript:onAdvertisingResult(" + result + ")");
                }
            }
        });
    }
}
