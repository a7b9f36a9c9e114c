package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;

/**
 * Holds the listener that TelemetryTracker implements for this telemetry event.
 */
public final class VideoDecileObserver {

    public interface VideoDecileListener {
        void onVideoQuartile(int index, int quartile, @NonNull String urlTag);
    }
}
