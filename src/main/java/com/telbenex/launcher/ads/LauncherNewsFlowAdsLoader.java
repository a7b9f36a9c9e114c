package com.telbenex.launcher.ads;

import android.content.Context;

import com.cmcm.adsdk.nativead.NewsFlowAdsLoader;

/** The news-flow loader used while ads are enabled. */
class LauncherNewsFlowAdsLoader extends NewsFlowAdsLoader {
    LauncherNewsFlowAdsLoader(Context context, String posid, int type) {
        super(context, posid, type);
    }
}
