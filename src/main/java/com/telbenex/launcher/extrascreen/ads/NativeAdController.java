/*
 * Wraps a NativeAdManager for one position and acts as its listener. loadAd requests an ad,
 * adLoaded caches it and notifies the registered Callback, and getAd hands it out while it is
 * unexpired. Failures and clicks are reported to UserBehaviorReporter. clear ends the controller's
 * use by destroying the manager, and it marks any later failure as happening after clearing.
 */
package com.telbenex.launcher.extrascreen.ads;

import com.cmcm.adsdk.nativead.INativeAdListListener;
import com.cmcm.adsdk.nativead.NativeAdManager;
import com.cmcm.api.ads.CmNativeAd;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.ads.AdLoaderFactory;

import java.lang.ref.SoftReference;

/**
 * native ad wrapper controller.
 */
public class NativeAdController implements INativeAdListListener {
    private boolean isCleared = false;
    private String posId;

    private CmNativeAd nativeAd;
    private NativeAdManager adManager;

    /**
     * Held softly so the controller does not keep the callback alive; once the callback has been
     * collected, adLoaded ignores the result.
     */
    private SoftReference<Callback> callbackRef;

    public NativeAdController(int type) {
        this.posId = getPosIdFor(type);
        log("posid = " + posId);
        adManager = AdLoaderFactory.create(
                LauncherApplication.getInstance(), posId);
        adManager.setNativeAdListener(this);
    }

    public void loadAd() {
        log("loadAd ");
        // A cached, unexpired ad is kept instead of requesting a new one.
        if (nativeAd == null || nativeAd.hasExpired()) {
            adManager.loadAd();
        } else {
            log("loadAd = " + nativeAd.getAdTitle());
        }
    }

    @Override
    public void onLoadProcess() {

    }

    @Override
    public void adLoaded() {
        // The loaded ad is only taken from the manager while a callback is still alive, so without
        // setCallback the cached ad stays as it was.
        if (callbackRef != null && callbackRef.get() != null) {
            nativeAd = adManager.getAd();
            log("adLoaded = " + (nativeAd == null ? "null" : nativeAd.getAdTitle()));
            callbackRef.get().onAdReady();
        }
    }

    @Override
    public void adFailedToLoad(int code) {

        log("adFailedToLoad mIsClear = " + isCleared + " i = " + code);

        // fail_reason is 3 after clear, 1 for codes 10004 and 3009, and 2 otherwise. For example,
        // code 3009 before clear reports 1.
        if (isCleared) {
            UserBehaviorReporter.getInstance().report(
                    false, "launcher_resultpage_negativescreen_ad",
                    "uptime2", "" + System.currentTimeMillis() / 1000, "value", "1", "adtype", "0",
                    "show_result", "2", "fail_reason", "3");
        } else {
            boolean isNoFill = code == 10004
                    || code == 3009;
            String fail_reason = "2";
            if (isNoFill) {
                fail_reason = "1";
            }
            UserBehaviorReporter.getInstance().report(
                    false, "launcher_resultpage_negativescreen_ad",
                    "uptime2", "" + System.currentTimeMillis() / 1000, "value", "1", "adtype", "0",
                    "show_result", "2", "fail_reason", fail_reason);
        }
    }

    @Override
    public void adClicked(CmNativeAd iNativeAd) {

        log("adClicked iNativeAd = " + iNativeAd.getAdTitle());

        UserBehaviorReporter.getInstance().report(
                false, "launcher_resultpage_negativescreen_ad",
                "uptime2", "" + System.currentTimeMillis() / 1000, "value", "2", "adtype", "" + getAdTypeCode(iNativeAd),
                "show_result", "1", "fail_reason", "0");
        UserBehaviorReporter.getInstance().report(
                false, "launcher_cleanspeed_resultpage_ad",
                "scene", "2", "action", "4");

        if (posId.equals("2586103")) {
            F1pAdHelper.trackAction("4", "2");
        } else if (posId.equals("2586103")) {
            F1pAdHelper.trackAction("4", "1");
        }
    }

    public CmNativeAd getAd() {
        // An expired ad is returned as null, so callers need to call loadAd again.
        return nativeAd != null && nativeAd.hasExpired() ? null : nativeAd;
    }

    public void clear() {
        callbackRef = null;
        nativeAd = null;
        // Any failure callback arriving after this point reports fail_reason 3.
        isCleared = true;
        adManager.onDestroy();
        adManager.setNativeAdListener(null);
        log("clear");
    }

    public void setCallback(Callback callback) {
        callbackRef = new SoftReference<Callback>(callback);
    }

    /**
     * 0,other  1,fb    2,ab  3,ab_x 4,yh  5,cm_yh.
     */
    public static int getAdTypeCode(CmNativeAd iNativeAd) {
        int typeCode = 0;
        if (iNativeAd.getAdTypeName() == null) {
            return typeCode;
        }
        // Prefix order matters here. ab_x is tested before ab because a name like ab_x_banner also
        // starts with ab and would otherwise give 2 instead of 3. A null name gives 0.
        if (iNativeAd.getAdTypeName().startsWith("fb")) {
            typeCode = 1;
        } else if (iNativeAd.getAdTypeName().startsWith("ab_x")) {
            typeCode = 3;
        } else if (iNativeAd.getAdTypeName().startsWith("ab")) {
            typeCode = 2;
        } else if (iNativeAd.getAdTypeName().startsWith("yh")) {
            typeCode = 4;
        } else if (iNativeAd.getAdTypeName().startsWith("cm_yh")) {
            typeCode = 5;
        }
        return typeCode;
    }

    /**
     * The type argument does not change the result, so every controller uses the same position id.
     */
    private String getPosIdFor(int type) {
        return "2586103";
    }

    private void log(String string) {
    }

    public interface Callback {
        void onAdReady();
    }
}
