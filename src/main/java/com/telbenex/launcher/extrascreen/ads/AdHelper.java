/*
 * Gates, shows and reports interstitial ads for one placement. showInterstitial registers
 * callbacks on the shared AdCache and starts a load. tryRecordAdShow displays an ad that is
 * already ready and writes the show time and daily count into AdShowPrefs. Both paths require a
 * user who is not a forever buyer and both AdSwitch checks to pass. When blocked, each reports a
 * general step through reportNoticeStep, then a more specific step for the first check that
 * failed. The Default variants go through the same placement and helpers as the plain ones.
 */
package com.telbenex.launcher.extrascreen.ads;

import com.cmcm.adsdk.interstitial.InterstitialAdCallBack;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.AppConfig;
import com.telbenex.launcher.ads.AdCache;

import org.greenrobot.eventbus.EventBus;

public class AdHelper {

  /**
   * Every public entry point uses this single id, so the default and plain variants load and show
   * the same cached ad.
   */
  private static final String PLACE_ID = "2586101";

    public static void showAd() {
        showInterstitial(PLACE_ID);
    }

    /**
     * Returns true only after the ad has actually been shown and recorded; false means nothing was
     * displayed.
     */
    public static boolean canShowAd() {
        return tryRecordAdShow(PLACE_ID);
    }

    public static void preloadAd() {
        AdCache.getInstance().loadAd(PLACE_ID);
    }

    public static void showDefaultAd() {
        showInterstitial(PLACE_ID);
    }

    public static boolean canShowDefaultAd() {
        return tryRecordAdShow(PLACE_ID);
    }

    public static void preloadDefaultAd() {
        AdCache.getInstance().loadAd(PLACE_ID);
    }

    private static void showInterstitial(final String adId) {
        boolean buyForeverUser = AppConfig.getInstance().isBuyForeverUser();
        if (AdSwitch.isShowAllowed() && !buyForeverUser && AdSwitch.isEnabled()) {
            // Registered before the load starts so that load results for adId can reach these
            // handlers.
            AdCache.getInstance().setCallback(adId, new InterstitialAdCallBack() {

                @Override
                public void onAdLoadFailed(int errorCode) {
                    reportNoticeStep("8");
                }

                @Override
                public void onAdLoaded() {
                    reportNoticeStep("7");
                }

                @Override
                public void onAdClicked() {
                    UserBehaviorReporter
                        .getInstance()
                        .report(false,
                            "launcher_cleanspeed_resultpage_ad",
                            "scene",
                            "1",
                            "action",
                            "2");
                    if (PLACE_ID.equals(adId)) {
                        reportNoticeAction("6", "1");
                    } else if (PLACE_ID.equals(adId)) {
                        reportNoticeAction("6", "2");
                    }
                }

                @Override
                public void onAdDisplayed() {
                    reportNoticeStep("10");
                    UserBehaviorReporter
                        .getInstance()
                        .report(false,
                            "launcher_cleanspeed_resultpage_ad",
                            "scene",
                            "1",
                            "action",
                            "1");
                    if (PLACE_ID.equals(adId)) {
                        reportNoticeAction("5", "1");
                    } else if (PLACE_ID.equals(adId)) {
                        reportNoticeAction("5", "2");
                    }
                }

                @Override
                public void onAdDismissed() {
                    // Dismissal posts an AdRefreshEvent on the default EventBus so subscribers can
                    // react once the ad closes.
                    EventBus.getDefault().post(new AdRefreshEvent());
                }
            });

            AdCache.getInstance().loadAd(adId);
            // Step 2 is reported as soon as the load is requested, whatever its outcome; steps 7
            // and 8 come later from the callback.
            reportNoticeStep("2");

        } else {

            // Step 3 marks any blocked attempt, and the follow-up names the failing switch; both
            // switches off gives 3 then 4, while a forever buyer with both switches on reports
            // only 3.
            reportNoticeStep("3");

            if (!AdSwitch.isEnabled()) {
                reportNoticeStep("4");
            } else if (!AdSwitch.isShowAllowed()) {
                reportNoticeStep("6");
            }
        }
    }

    /**
     * Readiness is read before the checks so that a missing ad can also be reported when the show
     * is refused.
     */
    public static boolean tryRecordAdShow(String adId) {
        boolean buyForeverUser = AppConfig.getInstance().isBuyForeverUser();
        boolean hasAd = AdCache.getInstance().isReady(adId);
        if (!buyForeverUser && AdSwitch.isEnabled() && AdSwitch.isShowAllowed() && hasAd) {

            AdCache.getInstance().showAd(adId);
            // The time is stored first and then the persisted daily count is read, raised by one
            // and written back.
            AdShowPrefs.getInstance().setNcLastShowTime(System.currentTimeMillis());
            AdShowPrefs.getInstance().incrementNcTodayShowCount();

            return true;

        } else {
            // Step 11 is reported on every refusal, then at most one of 12, 14 or 15 in check
            // order; for example, both switches on but no ready ad gives 11 then 15.
            reportNoticeStep("11");

            if (!AdSwitch.isEnabled()) {
                reportNoticeStep("12");
            } else if (!AdSwitch.isShowAllowed()) {
                reportNoticeStep("14");
            } else if (!hasAd) {
                reportNoticeStep("15");
            }

            return false;
        }
    }

    /**
     * Sends a single step field under the launcher_notice_ad2 event; every gate and callback in
     * this class reports through it.
     */
    public static void reportNoticeStep(String step) {
        UserBehaviorReporter
                .getInstance()
                .report(false,
                        "launcher_notice_ad2",
                        "step", step);
    }

    public static void reportNoticeAction(String action, String stage) {
        UserBehaviorReporter
                .getInstance()
                .report(false,
                        "launcher_notice",
                        "action", action,
                        "stage", stage);
    }

  /**
   * Maps the entrance type to a one-hot num1/num2 pair; any other value, including null, reports
   * nothing.
   */
  public static void reportReclick(String entranceType) {
    if ("launcher_boost".equals(entranceType)) {
          UserBehaviorReporter.getInstance().report(false,
              "launcher_negativescreen_performance_reclick",
              "num1", "1",
              "num2", "0");
    } else if ("launcher_battery".equals(entranceType)) {
          UserBehaviorReporter.getInstance().report(false,
              "launcher_negativescreen_performance_reclick",
              "num1", "0",
              "num2", "1");
    }
  }
}
