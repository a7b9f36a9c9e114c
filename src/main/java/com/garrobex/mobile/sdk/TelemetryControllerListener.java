/*
 * Detects rising edges in three flags of each snapshot and posts an event through the dispatcher
 * only on a change from false to true.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;

import com.garrobex.mobile.sdk.player.model.properties.Properties;

/**
 * Posts a telemetry event when playback starts, when an error appears and when the session
 * completes, with the content id as the player id.
 */
public final class TelemetryControllerListener implements AdEventListener {
    @NonNull
    private final TelemetryController controller;
    @NonNull
    private final EventDispatcher dispatcher;
    /**
     * Each flag copies the last snapshot rather than latching, so if playback stops and starts
     * again, "start" is posted again.
     */
    private boolean started;
    private boolean failed;
    private boolean completed;

    public TelemetryControllerListener(@NonNull TelemetryController controller, @NonNull EventDispatcher dispatcher) {
        this.controller = controller;
        this.dispatcher = dispatcher;
    }

    @Override
    public void onStateChanged(@NonNull PlayerState state, @NonNull Properties properties) {
        if (properties.isPlaybackStarted && !started) {
            // The event goes under the content id the state holds at that moment, which changes
            // when the next video begins.
            dispatcher.publishEvent(state.contentId, "start");
        }
        started = properties.isPlaybackStarted;
        // Any non-null error state counts, so a change from one error to another posts nothing
        // until the error clears.
        if (properties.errorState != null && !failed) {
            dispatcher.publishEvent(state.contentId, "error");
        }
        failed = properties.errorState != null;
        if (properties.isSessionCompleted && !completed) {
            dispatcher.publishEvent(state.contentId, "complete");
        }
        completed = properties.isSessionCompleted;
    }
}
