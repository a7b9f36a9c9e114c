package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;

/**
 * Holds the listener that TelemetryTracker implements for this telemetry event.
 */
public final class DisplayEventObserver {

    public interface DisplayListener {
        void onDisplay(int displayMode, int playerState, long timePosition, @NonNull String transitionType);
    }
}
