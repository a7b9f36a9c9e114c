/*
 * Manages one app-wide interstitial ad. preloadAd requests an ad only when four theme and region
 * conditions hold, and showAd displays it only if it has loaded. After each close, the listener
 * loads a new ad so one is ready for the next show. When the ad opens, the single registered
 * Callback is called 200 ms later through UiThreadUtils. setCallback replaces any earlier
 * callback.
 */
package com.telbenex.launcher.business.ad;

import com.alterel.util.CommonUtils;
import com.cmcm.launcher.utils.UiThreadUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.theme.ThemeConfig;

public class InterstitialAdManager2 {

    private InterstitialAd interstitialAd = null;
    private static InterstitialAdManager2 instance;

    private Callback callback;

    public interface Callback {
        void onAdOpen();
    }

    private InterstitialAdManager2() {
        interstitialAd = new InterstitialAd(LauncherApplication.getInstance());
        interstitialAd.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
        InterstitialListener listener = new InterstitialListener();
        interstitialAd.setAdListener(listener);
    }

    /**
     * The whole method is synchronized, so at most one instance is ever built, on the first call.
     */
    public static synchronized InterstitialAdManager2 getInstance() {
        if (instance == null) {
            synchronized (InterstitialAdManager2.class) {
                if (instance == null) {
                    instance = new InterstitialAdManager2();
                }
            }
        }
        return instance;
    }

    public void preloadAd() {
        // A request is made only if theme flag (2, 17) is clear, no theme is applied, the launcher
        // is ready and the context is not in the European Union flow. Otherwise the call does
        // nothing.
        if (!ThemeConfig.getInstance().isFlagSet(2, 17)
                && !ThemeConfig.getInstance().isThemeApplied()
                && ThemeConfig.getInstance().isLauncherReady()
                && !CommonUtils.isEuropeUnionFlow(LauncherHolder.getInstance().getContext())) {
            requestAd();
        }
    }

    /**
     * Returns false without loading anything when no ad is ready, so a caller must have run
     * preloadAd earlier.
     */
    public boolean showAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }

    private void requestAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        if (interstitialAd != null) {
            try {
                // A NullPointerException from loadAd is swallowed. The ad stays unloaded and
                // showAd returns false.
                interstitialAd.loadAd(adRequest);
            } catch (NullPointerException e) {
            }
        }
    }

    class InterstitialListener extends AdListener {
        @Override
        public void onAdClosed() {
            // Reloads directly, without the checks in preloadAd, so the next showAd can succeed.
            requestAd();
        }

        @Override
        public void onAdOpened() {
            UiThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The callback is read when the delayed task runs, so a callback set or
                    // cleared during the 200 ms wait is the one used.
                    if (callback != null) {
                        callback.onAdOpen();
                    }
                }
            }, 200L);
            super.onAdOpened();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
