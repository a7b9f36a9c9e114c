/*
 * Extends NativeAdManager with an enabled switch and listener wrapping. setNativeAdListener wraps
 * each listener in NativeAdListenerWrapper together with the placement id before handing it to the
 * base class.
 */
package com.telbenex.launcher.ads;

import android.content.Context;

import com.cmcm.adsdk.nativead.NativeAdManager;
import com.telbenex.launcher.business.NativeAdConverter;

public class LauncherNativeAd extends NativeAdManager {
    String placementId;
    boolean enabled;
    NativeAdListenerWrapper wrapperListener;


    public LauncherNativeAd(Context context, String posId) {
        super(context, posId);
        placementId = posId;
        enabled = true;
    }

    @Override
    public void setNativeAdListener(com.cmcm.u2c9u1d54.u2c6u2ce.u2bbu2d1_2 listener) {
        wrapperListener = new NativeAdListenerWrapper(listener, placementId);
        super.setNativeAdListener(wrapperListener);
    }

    @Override
    public void preloadAd() {
        // Preload runs when enabled, and also when disabled if
        // NativeAdConverter.isPreloadEnabled() is true; loadAd below has no such override.
        if(enabled || NativeAdConverter.isPreloadEnabled()) {
            super.preloadAd();
        }
    }

    @Override
    public void loadAd() {
        if(enabled) {
            super.loadAd();
        }
    }

    /**
     * enabled starts true in the constructor; false blocks loadAd and, unless preload is enabled
     * by NativeAdConverter, preloadAd too.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
