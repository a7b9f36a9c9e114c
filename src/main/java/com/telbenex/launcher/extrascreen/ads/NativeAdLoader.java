/*
 * Wraps a native ad manager for one placement and tags load and click reports with the byte adType
 * given at construction. loadAd reports a load step for types 1 to 3 and then asks the manager to
 * load. The manager calls back into this object as its listener, and adLoaded forwards to the
 * optional AdLoadedListener. getAd hands out whatever the manager currently holds. destroy clears
 * the listener and releases the manager.
 */
package com.telbenex.launcher.extrascreen.ads;

import com.cmcm.adsdk.nativead.INativeAdListListener;
import com.cmcm.adsdk.nativead.NativeAdManager;
import com.cmcm.ads.nativead.CmNativeAd;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.ads.AdLoaderFactory;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;

public class NativeAdLoader implements INativeAdListListener {

    private NativeAdManager adManager;
    private AdLoadedListener listener;

    /**
     * Selects the tracking codes: types 1 to 3 tag load steps and types 1 to 5 tag clicks; any
     * other value loads and clicks without reporting.
     */
    private byte adType;

    public NativeAdLoader(byte adType) {
        this.adType = adType;
        adManager = AdLoaderFactory
                .create(LauncherApplication.getAppContext(), "2586103");

        // The loader registers itself so that manager events arrive at adLoaded and adClicked.
        adManager.setNativeAdListener(this);
    }

    public void loadAd() {
        if (adManager != null) {
            if (adType == 1) {
                // Step 2 is sent before the request with the adType as its second code, so it
                // counts attempts rather than successes.
                NoticeBarAdHelper.trackNoticeAdStep("2", "1");
            } else if (adType == 2) {
                NoticeBarAdHelper.trackNoticeAdStep("2", "2");
            } else if (adType == 3) {
                NoticeBarAdHelper.trackNoticeAdStep("2", "3");
            }
            adManager.loadAd();
        }
    }

    public CmNativeAd getAd() {
        if (adManager != null) {
            return adManager.getAd();
        }
        return null;
    }

    @Override public void onLoadProcess() {
    }

    @Override public void adLoaded() {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    /**
     * Failures are neither reported nor forwarded, so a listener hears only about successful
     * loads.
     */
    @Override public void adFailedToLoad(int error) {
    }

    /**
     * Types 1 and 2 send scene 4 and types 4 and 5 send scene 3, while type 3 sends only the
     * notice-bar action; type 5 uses stage 4 and type 4 uses stage 5.
     */
    @Override public void adClicked(CmNativeAd ad) {
        if (adType == 1) {
            NoticeBarAdHelper.trackNoticeBarAction("5", "1");
            UserBehaviorReporter
                    .getInstance()
                    .report(false,
                            "launcher_cleanspeed_resultpage_ad",
                            "scene",
                            "4",
                            "action",
                            "4");

        } else if (adType == 2) {
            NoticeBarAdHelper.trackNoticeBarAction("5", "2");
            UserBehaviorReporter
                    .getInstance()
                    .report(false,
                            "launcher_cleanspeed_resultpage_ad",
                            "scene",
                            "4",
                            "action",
                            "4");
        } else if (adType == 3) {
            NoticeBarAdHelper.trackNoticeBarAction("5", "3");
        } else if (adType == 5) {
            UserBehaviorReporter
                    .getInstance()
                    .report(false,
                            "launcher_cleanspeed_resultpage_ad",
                            "scene",
                            "3",
                            "action",
                            "4");
            NoticeBarAdHelper.trackNoticeBarAction("5", "4");
        } else if (adType == 4) {
            UserBehaviorReporter
                    .getInstance()
                    .report(false,
                            "launcher_cleanspeed_resultpage_ad",
                            "scene",
                            "3",
                            "action",
                            "4");
            NoticeBarAdHelper.trackNoticeBarAction("5", "5");
        }
    }

    public void destroy() {
        // Clearing the listener first means a load callback arriving during teardown finds a null
        // listener and does nothing.
        setListener(null);
        adManager.onDestroy();
        adManager.setNativeAdListener(null);
    }

    public void setListener(AdLoadedListener listener) {
        this.listener = listener;
    }

    public interface AdLoadedListener {
        void onAdLoaded();
    }
}
