package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Holds the listener that TelemetryTracker implements for this telemetry event.
 */
public final class Video3SecObserver {

    public interface Video3SecListener {
        void onVideo3Sec(int index, @NonNull String urlTag, int width, int height, @Nullable Double progress, boolean mute);
    }
}
