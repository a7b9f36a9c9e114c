/*
 * Writes the ad renderer's callbacks into the player's shared PlayerState playback and seek
 * target, and most callbacks then ask the player to notify its listeners.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;

import com.garrobex.mobile.sdk.player.Player;
import com.garrobex.mobile.sdk.player.model.ErrorState;

/**
 * Takes the ad renderer's feedback into PlayerState.playback: the view size goes to retryCount
 * and errorCount, the stream's playing flag to started, the position to playback.
 */
public final class AdPlaybackHandler implements PlaybackHandler2 {
    @NonNull
    private final Player player;

    public AdPlaybackHandler(@NonNull Player player) {
        this.player = player;
    }

    @Override
    public void setVideoSize(int width, int height) {
        PlaybackState playback = player.controller.state.playback;
        playback.retryCount = width;
        playback.errorCount = height;
        player.notifyStateChanged();
    }

    @Override
    public void reset() {
        // Clears position, started flag, error and seek target without notifying, so listeners see
        // the cleared state with the next notified change.
        PlaybackState playback = player.controller.state.playback;
        playback.playback = null;
        playback.started = false;
        playback.error = null;
        player.controller.state.seekTarget = null;
    }

    @Override
    public void onProgress(boolean playing, long position, long duration) {
        PlaybackState playback = player.controller.state.playback;
        // The position object is created at the first progress after a reset, using that first
        // duration; later calls only update it.
        if (playback.playback == null) {
            playback.playback = new PlaybackPosition(duration, (byte) 0);
        }
        playback.playback.setPositionAndDuration(position, duration);
        // started follows the renderer's playing flag on every tick, so a pause turns it false
        // again.
        playback.started = playing;
        player.notifyStateChanged();
    }

    @Override
    public void onSeekCompleted() {
        // Clearing the target marks the seek as done for anything that reads seekTarget.
        player.controller.state.seekTarget = null;
        player.notifyStateChanged();
    }

    @Override
    public void onError() {
        player.controller.state.playback.error = ErrorState.CONTENT_ERROR;
        player.notifyStateChanged();
    }
}
