/*
 * Renders a VPAID ad in a WebView and bridges its JavaScript events back to native callbacks.
 * render loads a bundled HTML page whenever the model URL changes. When the page finishes loading,
 * the view calls initAd with the URL and parameters. The page reports ad events through JsBridge,
 * and onAdLoaded answers with startAd. Each bridge call is posted to the handler, so callbacks run
 * on the thread that built this view. Pause and resume scripts are sent only when the wanted play
 * state differs from the last one sent.
 */
package com.garrobex.mobile.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.garrobex.mobile.sdk.player.advertisement.vpaid.VpaidAdRenderer;

import org.json.JSONObject;

public final class VpaidWebView extends FrameLayout implements VpaidAdRenderer {

    // ======================================================================================================
    // Rendering code
    // ======================================================================================================

    private Handler handler = new Handler();
    /**
     * The handler is created with the view and is bound to the constructing thread's Looper. The
     * WebView is replaced on each new URL and destroyed on dispose.
     */
    private WebView webView;
    private VpaidAdRenderer.ViewModel.Callbacks callbacks;

    /**
     * The URL of the WebView currently loaded. It is null before the first render and after
     * dispose.
     */
    private String url;
    /**
     * The last play state sent to the page. It starts true, so a first render that wants playback
     * sends no script, while one that does not want playback sends pauseAd.
     */
    private boolean playing = true;

    public VpaidWebView(@NonNull Context context) {
        super(context, null, 0);
    }

    /**
     * Clears queued bridge calls and the callbacks, and resets playing for the next ad. The url
     * field is kept, so rendering the same URL again does not reload.
     */
    @Override
    public final void dispose() {
        removeAllViews();
        playing = true;

        if (webView != null) {
            webView.destroy();
            webView = null;
        }

        handler.removeCallbacksAndMessages(null);
        callbacks = null;
    }

    /**
     * Steps run in order: reload on a URL change, update the callbacks, then sync the play state.
     * The last step relies on url being set by the first.
     */
    @Override
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public final void render(final VpaidAdRenderer.ViewModel model) {
        // This is a reference comparison. An equal URL held in a different String object still
        // triggers a reload.
        if (model.url != url) {
            url = model.url;
            if (url != null) {
                removeAllViews();
                if (webView != null) {
                    webView.destroy();
                }
                // A new WebView per URL means a finished page of the previous ad cannot reach the
                // current one. The identity check in onPageFinished depends on this.
                webView = new WebView(getContext());
                addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                webView.setWebChromeClient(new WebChromeClient());
                webView.getSettings().setJavaScriptEnabled(true);
                // The page's script reaches the bridge methods under this global name.
                webView.addJavascriptInterface(new JsBridge(), "nativeVpaidCallbacks");
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String urlStr) {
                        // onPageFinished can run after dispose has cleared webView or a later render
                        // has replaced it, and the check stops the load in that case. String.valueOf
                        // turns a null url or adParameters into the text "null" before quoting.
                        if (view == webView) {
                            webView.setWebViewClient(null); // Remove callbacks, so the initAd won't start again if there's a page refresh.
                            // Arguments are passed as escaped string literals
                            loadScript("javascript:initAd(" + JSONObject.quote(String.valueOf(model.url)) + ", "
                                    + JSONObject.quote(String.valueOf(model.adParameters)) + ");");
                        }
                    }
                });

                // Loading the bundled page first means initAd is only called once its script is
                // present.
                loadScript("file:///android_asset/vpaid-video-tag.html");
            } else {
                // A null URL tears down the current ad.
                dispose();
            }
        }

        // Bridge calls that are already queued read the field when they run, so they reach the new
        // callbacks.
        if (model.callbacks != callbacks) {
            callbacks = model.callbacks;
        }

        // No script is sent after the ad has finished, or while no URL is loaded.
        if (playing != model.shouldPlay && !model.isFinished && url != null) {
            playing = model.shouldPlay;
            loadScript(model.shouldPlay ? "javascript:resumeAd();" : "javascript:pauseAd();");
        }
    }

    /**
     * Scripts sent while no WebView exists are dropped.
     */
    private void loadScript(@NonNull String script) {
        if(webView != null) {
            webView.loadUrl(script);
        }
    }

    // ======================================================================================================
    // WebView callbacks
    // ======================================================================================================

    final class JsBridge {

        /**
         * WebView calls bridge methods on a background thread. Each method posts its work to the
         * handler so that callbacks and the WebView are touched only on the handler's thread.
         */
        @JavascriptInterface
        public final void onAdClickThru(final String url, final boolean playerHandles) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    callbacks.onAdClickThru(url, playerHandles);
                }
            });
        }

        @JavascriptInterface
        public final void onAdDurationChange(final double duration) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    callbacks.onAdDurationChange(duration);
                }
            });
        }

        @JavascriptInterface
        public final void onAdError() {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    callbacks.onAdError();
                }
            });
        }

        @JavascriptInterface
        public final void onAdImpression() {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    callbacks.onAdImpression();
                }
            });
        }

        /**
         * This is the only bridge event handled by the view itself: it starts the ad as soon as
         * the page reports it loaded, without notifying the callbacks.
         */
        @JavascriptInterface
        public final void onAdLoaded() {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    loadScript("javascript:startAd();");
                }
            });
        }

        @JavascriptInterface
        public final void onAdNotSupported() {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    callbacks.onAdNotSupported();
                }
            });
        }

        @JavascriptInterface
        public final void onAdPaused() {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    callbacks.onAdPaused();
                }
            });
        }

        @JavascriptInterface
        public final void onAdRemainingTimeChange(final double time) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    callbacks.onAdRemainingTimeChange(time);
                }
            });
        }

        @JavascriptInterface
        public final void onAdResumed() {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    callbacks.onAdResumed();
                }
            });
        }

        @JavascriptInterface
        public final void onAdSkipped() {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    callbacks.onAdSkipped();
                }
            });
        }

        @JavascriptInterface
        public final void onAdStarted() {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    callbacks.onAdStarted();
                }
            });
        }

        /**
         * Forwarding only: the callbacks decide whether stopping also disposes this view.
         */
        @JavascriptInterface
        public final void onAdStopped() {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    callbacks.onAdStopped();
                }
            });
        }

        @JavascriptInterface
        public final void onAdUserAcceptInvitation() {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    callbacks.onAdUserAcceptInvitation();
                }
            });
        }

        @JavascriptInterface
        public final void onAdUserClose() {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    callbacks.onAdUserClose();
                }
            });
        }

        @JavascriptInterface
        public final void onAdUserMinimize() {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    callbacks.onAdUserMinimize();
                }
            });
        }

        @JavascriptInterface
        public final void onAdVideoComplete() {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    callbacks.onAdVideoComplete();
                }
            });
        }

        @JavascriptInterface
        public final void onAdVideoFirstQuartile() {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    callbacks.onAdVideoFirstQuartile();
                }
            });
        }

        @JavascriptInterface
        public final void onAdVideoMidpoint() {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    callbacks.onAdVideoMidpoint();
                }
            });
        }

        @JavascriptInterface
        public final void onAdVideoStart() {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    callbacks.onAdVideoStart();
                }
            });
        }

        @JavascriptInterface
        public final void onAdVideoThirdQuartile() {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    callbacks.onAdVideoThirdQuartile();
                }
            });
        }

        /**
         * The volume value is passed on unchanged. PlayerAdCallbacks treats only an exact 0 as
         * muted.
         */
        @JavascriptInterface
        public final void onAdVolumeChange(final double volume) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    callbacks.onAdVolumeChange(volume);
                }
            });
        }
    }
}
