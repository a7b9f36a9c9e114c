/*
 * Wraps a native-ad listener for one placement. The listener may be null: each callback checks for
 * it first, so with null the wrapper only logs failures. A failure is logged under the "AdLoader"
 * tag with the placement and code before being passed on.
 */
package com.telbenex.launcher.ads;

import com.cmcm.launcher.utils.LauncherLogs;
import com.cmcm.u2c9u1d54.u2c6u2ce.u2bbu2d1_2;
import com.cmcm.u2c9u1d54.u2c6u2ce.u2c6u2ce_2;

/** Hands each native-ad callback on to the caller's listener, if any; failures are logged with the placement. */
class NativeAdListenerWrapper implements u2bbu2d1_2 {
    private final u2bbu2d1_2 listener;
    private final String placementId;

    NativeAdListenerWrapper(u2bbu2d1_2 listener, String placementId) {
        this.listener = listener;
        this.placementId = placementId;
    }

    @Override
    public void adLoaded() {
        if (listener != null) {
            listener.adLoaded();
        }
    }

    @Override
    public void adFailedToLoad(int code) {
        // Logged before the null check, so failures reach the log even when no listener was given.
        LauncherLogs.d("AdLoader", placementId + " failed: " + code);
        if (listener != null) {
            listener.adFailedToLoad(code);
        }
    }

    @Override
    public void adClicked(u2c6u2ce_2 ad) {
        if (listener != null) {
            listener.adClicked(ad);
        }
    }
}
