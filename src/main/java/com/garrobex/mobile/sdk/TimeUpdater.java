/*
 * Copies a PlaybackPosition into TimeProperties and derives a seek position, decile and quartile
 * from it.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.garrobex.mobile.sdk.player.model.properties.TimeProperties;

public final class TimeUpdater {
    public static void updateTimeProperties(@NonNull TimeProperties target, @NonNull PlaybackPosition playback, @Nullable Double target3) {
        // A null fraction leaves seekPosition null; otherwise, e.g., duration 120000 with 0.5
        // gives 60000.
        target.seekPosition = target3 == null ? null : Math.round(playback.duration * target3);
        target.duration = playback.duration;
        target.current = playback.position;
        target.remaining = playback.remaining;
        target.progress = playback.progress;
        target.decile = (int) (playback.progress * 10);
        // The cast happens before the division by 25, so progress 0.37 gives 37 / 25 = 1 with
        // decile 3, and progress 1.0 gives quartile 4 and decile 10.
        target.quartile = (int) (playback.progress * 100) / 25;
    }
}
