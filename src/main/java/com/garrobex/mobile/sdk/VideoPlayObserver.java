package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Holds the listener that TelemetryTracker implements for this telemetry event.
 */
public final class VideoPlayObserver {

    public interface VideoPlayListener {
        void onVideoPlay(int index, int playTime, int totalTime, @NonNull String controlType);

        void onVideoTime(int index, float bucket, @Nullable Double percentComplete, @Nullable String urlTag);
    }
}
