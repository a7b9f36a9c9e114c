/*
 * Stands in for a native-ad list manager and issues no requests; AdLoaderFactory returns it when
 * ads are disabled. loadAds and the setters do nothing, and the getters return null, so callers
 * must null-check getAdList. The listener is still passed to the NativeAdListManager constructor.
 */
package com.telbenex.launcher.ads;

import android.content.Context;

import com.cmcm.adsdk.CMRequestParams;
import com.cmcm.adsdk.config.PosBean;
import com.cmcm.adsdk.nativead.INativeAdListListener;
import com.cmcm.adsdk.nativead.NativeAdListManager;

import java.util.List;

public class StubNativeAdListManager extends NativeAdListManager {
    public StubNativeAdListManager(Context context, String placementId, INativeAdListListener listener) {
        super(context, placementId, listener);
    }

    @Override
    public void setOpenPriority(boolean isOpen) {

    }

    @Override
    public List<com.cmcm.u2c9u1d54.u2c6u2ce.u2c6u2ce_2> getAdList() {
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
    public void setRequestParams(CMRequestParams mCMRequestParams) {

    }

    @Override
    public void loadAds(int adCount) {

    }


}
