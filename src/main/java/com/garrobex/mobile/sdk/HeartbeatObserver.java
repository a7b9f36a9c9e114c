package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Holds the listener that TelemetryTracker implements for this telemetry event.
 */
public final class HeartbeatObserver {

    public interface HeartbeatListener {
        void onHeartbeat(int index, @NonNull String heartbeatType, int buffering, int dropped, int bitrate, int sourceWidth, int sourceHeight, @Nullable Double progress, boolean mute);
    }
}
