/*
 * Wraps a list-ad listener for one placement. Every callback goes straight to the wrapped
 * listener, and a failure is first logged under the "AdLoader" tag with the placement and code.
 * Unlike the native-ad wrapper, there is no null check, so a listener is required.
 */
package com.telbenex.launcher.ads;

import com.cmcm.adsdk.nativead.INativeAdListListener;
import com.cmcm.launcher.utils.LauncherLogs;
import com.cmcm.u2c9u1d54.u2c6u2ce.u2c6u2ce_2;

/** Hands each list-loader callback on to the caller's listener; failures are logged with the placement. */
class AdListListenerWrapper implements INativeAdListListener {
    private final INativeAdListListener listener;
    private final String placementId;

    AdListListenerWrapper(INativeAdListListener listener, String placementId) {
        this.listener = listener;
        this.placementId = placementId;
    }

    @Override
    public void onLoadProcess() {
        listener.onLoadProcess();
    }

    @Override
    public void adLoaded() {
        listener.adLoaded();
    }

    @Override
    public void adFailedToLoad(int code) {
        // For placement "p1" and code 3 this logs "p1 failed: 3" before the listener is told.
        LauncherLogs.d("AdLoader", placementId + " failed: " + code);
        listener.adFailedToLoad(code);
    }

    @Override
    public void adClicked(u2c6u2ce_2 ad) {
        listener.adClicked(ad);
    }
}
