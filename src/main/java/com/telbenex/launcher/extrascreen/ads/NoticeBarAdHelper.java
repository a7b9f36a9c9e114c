/*
 * Loads and shows interstitials from AdCache for notice-bar and charging scenarios, using one
 * shared source code to tell the scenarios apart. canShowNoticeAd and canShowChargeAd check their
 * gate, store the source, and start a load whose callback tracks loading, display and clicks.
 * showChargeAd2 and showChargeAd later display the cached ad if it is ready. The source lives in a
 * static field that is read when callbacks fire, so the most recent check decides how all pending
 * events are labelled. Dismissing a charging-source ad posts AdRefreshEvent on the default
 * EventBus.
 */
package com.telbenex.launcher.extrascreen.ads;

import com.cmcm.adsdk.interstitial.InterstitialAdCallBack;
import com.cmcm.launcher.utils.LauncherLogs;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.AppConfig;
import com.telbenex.launcher.ads.AdCache;
import com.telbenex.launcher.charge.ChargeAdHelper;
import com.telbenex.launcher.charge.ChargeState;

import org.greenrobot.eventbus.EventBus;

/**
 * notice bar ad helper.
 */
public class NoticeBarAdHelper {

    /**
     * Source codes used here are 1, 2 and 3 for notice-bar entries; 4 logs as charge temp and 5 as
     * charge acce.
     */
    private static byte adSource;

    /**
     * 是否可以展示通知栏广告.
     */
    public static boolean canShowNoticeAd(byte adSource1) {
        // The source is stored before the gates are checked, so it changes even when this call
        // returns false.
        adSource = adSource1;
        boolean isRestricted = AppConfig.getInstance().isRestricted();
        // Because of short-circuit evaluation, the load in showNoticeAd only starts when not
        // restricted and the notice switch is on, and the result is then true.
        return !isRestricted
                && AdSwitch.isNoticeEnabled()
                && showNoticeAd();
    }

    /**
     * 插屏请求_from_充电加速or温度保护.
     */
    public static boolean canShowChargeAd(byte adSource1) {
        adSource = adSource1;
        if (adSource == 5) {
            LauncherLogs.d("ADlOG",
                    "charge acce 插屏请求......");
        } else if (adSource == 4) {
            LauncherLogs.d("ADlOG",
                    "charge temp 插屏请求......");
        }
        // Only the charging state is checked here, not the restricted flag or the notice switch
        // used by canShowNoticeAd.
        return ChargeState.isCharging() && showNoticeAd();
    }

    /**
     * 预加载通知栏广告，并返回true.
     */
    public static boolean showNoticeAd() {
        // Despite its name, it only starts a load and always returns true; showing is done later
        // by the cached-ad methods.
        return loadAndShowAd(getPosId());
    }

    public static boolean showChargeAd2() {
        return showCachedAd(getPosId2());
    }

    public static boolean showChargeAd() {
        return showCachedChargeAd(getPosId2());
    }

    /**
     * Setting the callback before loadAd routes events from this load to it. Stage codes differ
     * per source: 1 to 3 map to themselves, 5 maps to 4, and 4 maps to 5. Scene 4 is reported for
     * notice sources 1 and 2, scene 3 for charging, and source 3 gets no scene report.
     */
    private static boolean loadAndShowAd(String posId) {
        AdCache.getInstance().setCallback(posId, new InterstitialAdCallBack() {
            @Override
            public void onAdLoadFailed(int errorCode) {
                if (adSource == 5) {
                    LauncherLogs.d("ADlOG",
                            "charge acce 插屏请求失败......i=" + errorCode);
                } else if (adSource == 4) {
                    LauncherLogs.d("ADlOG",
                            "charge temp 插屏请求失败......i=" + errorCode);
                }
            }

            @Override
            public void onAdLoaded() {
                if (adSource == 5) {
                    LauncherLogs.d("ADlOG",
                            "charge acce 插屏请求成功......");
                } else if (adSource == 4) {
                    LauncherLogs.d("ADlOG",
                            "charge temp 插屏请求成功......");
                }
            }

            @Override
            public void onAdClicked() {
                if (adSource == 1) {
                    UserBehaviorReporter.getInstance().report(
                            false, "launcher_cleanspeed_resultpage_ad",
                            "scene", "4", "action", "2");
                    trackNoticeBarAction("5", "1");
                } else if (adSource == 2) {
                    UserBehaviorReporter.getInstance().report(
                            false, "launcher_cleanspeed_resultpage_ad",
                            "scene", "4", "action", "2");
                    trackNoticeBarAction("5", "2");
                } else if (adSource == 3) {
                    trackNoticeBarAction("5", "3");
                } else if (adSource == 5) {
                    UserBehaviorReporter.getInstance().report(
                            false, "launcher_cleanspeed_resultpage_ad",
                            "scene", "3", "action", "2");
                    trackNoticeBarAction("5", "4");
                } else if (adSource == 4) {
                    UserBehaviorReporter.getInstance().report(
                            false, "launcher_cleanspeed_resultpage_ad",
                            "scene", "3", "action", "2");
                    trackNoticeBarAction("5", "5");
                }
            }

            @Override
            public void onAdDisplayed() {
                if (adSource == 1) {
                    trackNoticeBarAction("4", "1");
                    UserBehaviorReporter.getInstance().report(
                            false, "launcher_cleanspeed_resultpage_ad",
                            "scene", "4", "action", "1");
                } else if (adSource == 2) {
                    UserBehaviorReporter.getInstance().report(
                            false, "launcher_cleanspeed_resultpage_ad",
                            "scene", "4", "action", "1");
                    trackNoticeBarAction("4", "2");
                } else if (adSource == 3) {
                    trackNoticeBarAction("4", "3");
                } else if (adSource == 5) {
                    UserBehaviorReporter.getInstance().report(
                            false, "launcher_cleanspeed_resultpage_ad",
                            "scene", "3", "action", "1");
                    trackNoticeBarAction("4", "4");
                } else if (adSource == 4) {
                    UserBehaviorReporter.getInstance().report(
                            false, "launcher_cleanspeed_resultpage_ad",
                            "scene", "3", "action", "1");
                    trackNoticeBarAction("4", "5");
                }
            }

            @Override
            public void onAdDismissed() {
                // Notice sources 1 to 3 post nothing on dismissal.
                if (adSource == 5 || adSource == 4) {
                    EventBus.getDefault().post(new AdRefreshEvent());
                }
            }
        });
        AdCache.getInstance().loadAd(posId);
        // Step 2 marks a requested load for notice sources only; charging sources 4 and 5 are not
        // tracked here.
        if (adSource == 1) {
            trackNoticeAdStep("2", "1");
        } else if (adSource == 2) {
            trackNoticeAdStep("2", "2");
        } else if (adSource == 3) {
            trackNoticeAdStep("2", "3");
        }
        return true;
    }

    /**
     * Shows the cached ad if it is ready and stamps the notice last show time. Otherwise it
     * reports steps 4 and 5 for notice sources and returns false, with nothing tracked for sources
     * 4 and 5.
     */
    private static boolean showCachedAd(String posId) {
        boolean result = true;
        boolean isReady = AdCache.getInstance().isReady(posId);
        if (isReady) {
            AdCache.getInstance().showAd(posId);
            AdShowPrefs.getInstance().setNoticeLastShowTime(System.currentTimeMillis());
        } else {
            if (adSource == 1) {
                trackNoticeAdStep("4", "1");
                if (!isReady) {
                    trackNoticeAdStep("5", "1");
                }
            } else if (adSource == 2) {
                trackNoticeAdStep("4", "2");
                if (!isReady) {
                    trackNoticeAdStep("5", "2");
                }
            } else if (adSource == 3) {
                trackNoticeAdStep("4", "3");
                if (!isReady) {
                    trackNoticeAdStep("5", "3");
                }
            }
            result = false;
        }
        return result;
    }

    private static boolean showCachedChargeAd(String posId) {
        boolean isReady = AdCache.getInstance().isReady(posId);
        LauncherLogs.d("ADlOG", "isReady=" + isReady);
        boolean result;
        // Charging is rechecked at show time, so an ad loaded while charging is not shown once
        // charging has stopped. A shown ad updates ChargeAdHelper's last show time and daily count
        // rather than AdShowPrefs.
        if (isReady && ChargeState.isCharging()) {
            AdCache.getInstance().showAd(posId);
            ChargeAdHelper.getInstance().setLastShowTime(System.currentTimeMillis());
            ChargeAdHelper.getInstance().incrementTodayShowCount();
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Step events go to launcher_noticebar_ad2, separate from the action events sent by
     * trackNoticeBarAction.
     */
    public static void trackNoticeAdStep(String step, String stage) {
        UserBehaviorReporter.getInstance().report(
                false, "launcher_noticebar_ad2", "step", step, "stage", stage);
    }

    public static void trackNoticeBarAction(String action, String stage) {
        UserBehaviorReporter.getInstance().report(
                false, "launcher_noticebar", "action", action, "stage", stage);
    }

    private static String getPosId() {
        return "2586101";
    }

    private static String getPosId2() {
        return "2586101";
    }
}
