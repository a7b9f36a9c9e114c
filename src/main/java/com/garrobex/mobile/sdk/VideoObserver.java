/*
 * Sends the "videoPlay" telemetry event under the session id on each change from not playing to
 * playing, and keeps the previous update's flag between calls.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;

import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.model.properties.Properties;

/**
 * Posts "videoPlay" each time the content starts playing.
 */
public final class VideoObserver implements PlayerStateObserver {
    @NonNull
    private final EventDispatcher dispatcher;
    private boolean playing;

    public VideoObserver(@NonNull EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onPlayerStateChanged(@NonNull Properties properties) {
        boolean nowPlaying = properties.playlistItem.video != null && properties.playlistItem.video.isPlaying;
        // Only a change from not playing to playing sends: updates playing, playing, paused,
        // playing send two events, and a missing video counts as not playing.
        if (nowPlaying && !playing) {
            dispatcher.publishEvent(properties.session.id, "videoPlay");
        }
        playing = nowPlaying;
    }
}
