/*
 * Drives the F1p interstitial in two phases. First, showF1pAd registers tracking callbacks and
 * starts loading a position into AdCache; later, tryShowAd shows the ad once AdCache reports it
 * ready. Both phases check the restricted flag from AppConfig and the global ad switch, and both
 * record progress through trackStep and trackAction. A successful show updates the extra-screen
 * last show time and today's count in AdShowPrefs, so a load has to come first for a later show to
 * succeed.
 */
package com.telbenex.launcher.extrascreen.ads;

import com.cmcm.adsdk.interstitial.InterstitialAdCallBack;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.AppConfig;
import com.telbenex.launcher.ads.AdCache;

/**
 * f1p interstitial ad helper.
 */
public class F1pAdHelper {

    /**
     * 尝试展示F1p广告，并返回是否有展示出来.
     */
    public static boolean showAd(boolean canShow) {
        return tryShowAd(getPosId(), canShow);
    }

    /**
     * 尝试展示F1p广告2，并返回是否有展示出来.
     */
    public static boolean showAd2(boolean canShow) {
        return tryShowAd(getPosId2(), canShow);
    }

    /**
     * 尝试展示F1p广告，并返回是否有展示出来.
     */
    public static boolean showAd() {
        return showF1pAd(getPosId());
    }

    /**
     * 尝试展示F1p广告2，并返回是否有展示出来.
     */
    public static boolean showAd2() {
        return showF1pAd(getPosId2());
    }

    /**
     * Returns whether a load was started, not whether an ad appeared; display is reported later
     * through the callback. Step codes: 1 entry, 2 load requested, 3 blocked, 4 global switch off,
     * 5 loaded, 6 load failed, 8 displayed.
     */
    private static boolean showF1pAd(final String posId) {
        if (getPosId().equals(posId)) {
            trackAction("1", "1");
        } else if (getPosId2().equals(posId)) {
            trackAction("1", "2");
        }
        trackStep("1");
        boolean isRestricted = AppConfig.getInstance().isRestricted();
        boolean willDisplay = AdSwitch.isF1pEnabled()
                && AdSwitch.isAdEnabled() && !isRestricted;
        if (willDisplay) {
            // The callback is registered before loadAd so that load and display events for this
            // position reach it.
            AdCache.getInstance().setCallback(posId, new InterstitialAdCallBack() {
                @Override
                public void onAdLoadFailed(int errorCode) {
                    trackStep("6");
                }

                @Override
                public void onAdLoaded() {
                    trackStep("5");
                }

                @Override
                public void onAdClicked() {
                    if (getPosId().equals(posId)) {
                        trackAction("4", "1");
                    } else if (getPosId2().equals(posId)) {
                        trackAction("4", "2");
                    }
                    UserBehaviorReporter.getInstance().report(
                            false, "launcher_cleanspeed_resultpage_ad",
                            "scene", "2", "action", "2");
                }

                @Override
                public void onAdDisplayed() {
                    if (getPosId().equals(posId)) {
                        trackAction("3", "1");
                    } else if (getPosId2().equals(posId)) {
                        trackAction("3", "2");
                    }
                    trackStep("8");
                    UserBehaviorReporter.getInstance().report(
                            false, "launcher_cleanspeed_resultpage_ad",
                            "scene", "2", "action", "1");
                }

                @Override
                public void onAdDismissed() {

                }
            });
            AdCache.getInstance().loadAd(posId);
            trackStep("2");
        } else {
            trackStep("3");
            // Step 3 covers any blocking reason, and step 4 is added only when the global switch
            // is off. For example, F1p off with ads on sends step 3 alone.
            if (!AdSwitch.isAdEnabled()) {
                trackStep("4");
            }
        }
        return willDisplay;
    }

    /**
     * try to show a ad by the posId.
     *
     * @param posId posId
     * @return returns true when ad is present.
     */
    public static boolean tryShowAd(String posId, boolean canShow) {
        boolean result;
        trackStep("7");
        boolean isRestricted = AppConfig.getInstance().isRestricted();
        boolean isAdReady = AdCache.getInstance().isReady(posId);
        // All three conditions must hold: not restricted, ads on, and an ad already cached.
        // Otherwise nothing is shown and false is returned.
        if (!isRestricted && AdSwitch.isAdEnabled() && isAdReady) {
            AdCache.getInstance().showAd(posId);
            AdShowPrefs.getInstance().setExtraScreenLastShowTime(System.currentTimeMillis());
            AdShowPrefs.getInstance().incrementExtraScreenTodayShowCount();
            result = true;
        } else {
            result = false;
            // Failure steps 10 (switch off) and 11 (not ready) are reported only when canShow is
            // false, and both can be sent for one call.
            if (!canShow) {
                if (!AdSwitch.isAdEnabled()) {
                    trackStep("10");
                }
                if (!isAdReady) {
                    trackStep("11");
                }
            }
        }
        return result;
    }

    private static String getPosId() {
        return "2586101";
    }

    private static String getPosId2() {
        return "2586101";
    }

    public static void trackStep(String step) {
        UserBehaviorReporter.getInstance().report(
                false, "launcher_f1p_ad2", "step", step);
    }

    public static void trackAction(String action, String stage) {
        UserBehaviorReporter.getInstance().report(
                false, "launcher_f1p_ad", "action", action, "stage", stage);
    }
}
