/*
 * Listener that watches each snapshot for the start of playback, then reports an impression to the
 * telemetry tracker.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;

import com.garrobex.mobile.sdk.player.model.properties.Properties;

/**
 * Sends the player's impression pixel once, when playback first starts.
 */
public final class PlaybackHandler implements AdEventListener {
    @NonNull
    private final TelemetryTracker telemetry;
    /**
     * Set on the first start and never cleared, so a replay on the same handler sends no second
     * impression.
     */
    private boolean started;

    public PlaybackHandler(@NonNull TelemetryTracker telemetry) {
        this.telemetry = telemetry;
    }

    @Override
    public void onStateChanged(@NonNull PlayerState state, @NonNull Properties properties) {
        if (!started && properties.isPlaybackStarted) {
            started = true;
            telemetry.onImpression();
        }
    }
}
