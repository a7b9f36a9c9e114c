/*
 * Drives one interstitial ad through load, show and dismissal, and passes SDK callbacks on to a
 * load listener and a display listener. init must run first with a non-null context and a
 * non-empty placement. Until then adManager is null, and every load or show call does nothing.
 * Setting either listener at once triggers a load or a show. showAd falls back to loading when
 * nothing is ready, and each dismissal starts the next load.
 */
package com.telbenex.launcher.game.ads;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.adsdk.interstitial.InterstitialAdCallBack;
import com.cmcm.adsdk.interstitial.InterstitialAdManager;
import com.pelvito.sdk.actions.web.AdStateCallback;
import com.pelvito.sdk.actions.web.WebLifecycle;

// Singleton wrapper around the interstitial ad manager; reports display and click events.
public class InterstitialAdController implements InterstitialAdCallBack {

    private static InterstitialAdController instance;

    private Context context;
    private String placementId;

    private InterstitialAdManager adManager;

    private WebLifecycle loadListener;
    private AdStateCallback displayListener;

    /**
     * Holds "-1" until the first onAdLoaded replaces it with the manager's cached ad type, which
     * then tags display and click reports.
     */
    private String adType = String.valueOf(-1);

    private InterstitialAdController() {
    }

    public static synchronized InterstitialAdController getInstance() {
        if (instance == null) {
            instance = new InterstitialAdController();
        }
        return instance;
    }

    public void init(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;

        if (this.context != null && !TextUtils.isEmpty(this.placementId)) {
            adManager = new InterstitialAdManager(this.context, this.placementId);
            adManager.setInterstitialCallBack(this);
        }
    }

    public void setLoadListener(WebLifecycle loadListener) {
        this.loadListener = loadListener;

        loadAd();
    }

    public void loadAd() {
        if (adManager != null) {
            adManager.loadAd();
        }
    }

    public void setDisplayListener(AdStateCallback displayListener) {
        this.displayListener = displayListener;

        showAd();
    }

    public void showAd() {
        if (isAdReady()) {
            adManager.showAd();
        } else {
            loadAd();
        }
    }

    public void release() {
        if (loadListener != null) {
            loadListener = null;
        }

        if (displayListener != null) {
            displayListener = null;
        }

        if (adManager != null) {
            // The callback is detached before destroy. Context and placement are cleared only when
            // a manager existed, so init must be called again before any later load or show works.
            adManager.setInterstitialCallBack(null);
            adManager.destroy();
            adManager = null;

            context = null;
            placementId = null;
        }
    }

    public boolean isAdReady() {
        return adManager != null && adManager.isReady();
    }

    @Override
    public void onAdLoaded() {
        if (adManager != null) {
            // Captured on each load so the reports carry the type of the ad that was actually
            // cached.
            adType = adManager.getCacheAdType();
        }

        if (loadListener != null) {
            loadListener.onReady();
        }
    }

    @Override
    public void onAdDisplayed() {
        AdReporter.reportAdAction("2", adType);

        if (displayListener != null) {
            displayListener.onShown();
        }
    }

    @Override
    public void onAdDismissed() {
        if (displayListener != null) {
            displayListener.onClosed();
        }

        // Preloads the next ad so a later showAd can display at once instead of falling back to
        // loadAd.
        loadAd();
    }

    @Override
    public void onAdLoadFailed(int errorCode) {
        if (loadListener != null) {
            // A load failure reaches the listener as onRelease, and no retry is made here.
            loadListener.onRelease();
        }
    }

    @Override
    public void onAdClicked() {
        AdReporter.reportAdAction("3", adType);
    }
}
