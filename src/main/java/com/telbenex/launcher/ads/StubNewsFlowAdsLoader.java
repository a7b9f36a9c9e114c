package com.telbenex.launcher.ads;

import android.content.Context;

import com.cmcm.ads.nativead.CmNativeAd;
import com.cmcm.adsdk.nativead.NewsFlowAdsLoader;

/**
 * Inert news-flow loader for when ads are disabled: the listener is never stored, nothing loads
 * and no ad is given.
 */
class StubNewsFlowAdsLoader extends NewsFlowAdsLoader {
    StubNewsFlowAdsLoader(Context context, String posid, int type) {
        super(context, posid, type);
    }

    @Override
    public void setNativeListLoaderLisenter(NewsFlowAdListener listener) {

    }

    @Override
    public void loadAds(int count) {

    }

    @Override
    public CmNativeAd getAd() {
        return null;
    }
}
