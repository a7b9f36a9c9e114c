/*
 * Builds three kinds of ad loaders (native, native list and news-flow), choosing between a working
 * loader and a do-nothing subclass. Each kind has a short overload that reads
 * AppConfig.isAdsDisabled and a longer one that takes the flag explicitly. Every branch returns a
 * newly constructed object, so callers always get a non-null loader, whichever flag is set.
 */
package com.telbenex.launcher.ads;

import android.content.Context;

import com.cmcm.adsdk.nativead.INativeAdListListener;
import com.cmcm.adsdk.nativead.NativeAdListManager;
import com.cmcm.adsdk.nativead.NewsFlowAdsLoader;
import com.telbenex.launcher.AppConfig;

public class AdLoaderFactory {
    public static LauncherNativeAd create(Context context, String placementId) {
        return create(context, placementId, AppConfig.getInstance().isAdsDisabled());
    }

    public static LauncherNativeAd create(Context context, String placementId, boolean adsDisabled) {
        if(adsDisabled) {
            // The no-op subclass still extends LauncherNativeAd, so it fits the same return type.
            return new NoOpLauncherNativeAd(context, placementId);
        } else {
            return new LauncherNativeAd(context, placementId);
        }
    }

    public static NativeAdListManager create(Context context, String placementId, INativeAdListListener listener) {
        return create(context, placementId, listener, AppConfig.getInstance().isAdsDisabled());
    }

    public static NativeAdListManager create(Context context, String placementId, INativeAdListListener listener, boolean adsDisabled) {
        NativeAdListManager nativeAdListManager = null;
        if(adsDisabled) {
            nativeAdListManager = new StubNativeAdListManager(context, placementId, listener);
        } else {
            // Only the real list manager wraps the caller's listener in AdListListenerWrapper
            // tagged with the placement id; the stub receives the listener unwrapped.
            INativeAdListListener adLis = new AdListListenerWrapper(listener, placementId);
            nativeAdListManager = new NativeAdListManager(context, placementId, adLis);
        }
        return nativeAdListManager;
    }

    public static NewsFlowAdsLoader create(Context context, String posid, int type) {
        return create(context, posid, type, AppConfig.getInstance().isAdsDisabled());
    }

    /**
     * posid and type are passed unchanged to whichever loader is chosen.
     */
    public static NewsFlowAdsLoader create(Context context, String posid, int type,
                                                    boolean adsDisabled) {
        if(adsDisabled) {
            return new StubNewsFlowAdsLoader(context, posid, type);
        } else {
            return new LauncherNewsFlowAdsLoader(context, posid, type);
        }
    }
}
