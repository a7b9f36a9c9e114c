/*
 * Overrides the NativeAdManager calls shown here so that each does nothing; AdLoaderFactory
 * returns this class when ads are disabled. The getters return null, so callers must handle a null
 * ad, pos-bean list and error text. The constructor still runs the LauncherNativeAd and
 * NativeAdManager constructors.
 */
package com.telbenex.launcher.ads;

import android.content.Context;

import com.cmcm.adsdk.CMRequestParams;
import com.cmcm.adsdk.config.PosBean;

import java.util.List;

public class NoOpLauncherNativeAd extends LauncherNativeAd {
    public NoOpLauncherNativeAd(Context context, String posId) {
        super(context, posId);
    }

    @Override
    public void setRequestParams(CMRequestParams requestParams) {

    }

    @Override
    public void setNativeAdListener(com.cmcm.u2c9u1d54.u2c6u2ce.u2bbu2d1_2 listener) {

    }

    @Override
    public void preloadAd() {

    }

    @Override
    public void loadAd() {

    }

    @Override
    protected void requestAd(boolean isLoadAd) {

    }

    @Override
    public com.cmcm.u2c9u1d54.u2c6u2ce.u2c6u2ce_2 getAd() {
        // Callers receive null here instead of an ad and must check before use.
        return null;
    }

    @Override
    public List<PosBean> getPosBeans() {
        return null;
    }

    @Override
    public String getRequestLastError() {
        return null;
    }

    @Override
    public String getRequestErrorInfo() {
        return null;
    }

    @Override
    public void setOpenPriority(boolean isOpenPriority) {

    }

    @Override
    public void enableVideoAd() {

    }

    @Override
    public void enableBannerAd() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void disableAdType(List<String> adList) {

    }
}
