/*
 * Writes the content renderer's reports into the controller's PlayerState. Every report except
 * reset then calls notifyStateChanged so observers see the new state. The position is created
 * lazily on a progress report and dropped by reset, so the first progress report after a reset
 * starts a fresh PlaybackPosition.
 */
package com.garrobex.mobile.sdk;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.garrobex.mobile.sdk.player.Player;
import com.garrobex.mobile.sdk.player.model.ErrorState;

/**
 * Takes the content renderer's feedback into PlayerState: the view size goes to height and
 * volume, the stream's playing flag to autoplay, the position to position.
 */
public final class VideoSizeHandler implements PlaybackHandler2 {
    @NonNull
    private final Player player;

    public VideoSizeHandler(@NonNull Player player) {
        this.player = player;
    }

    @Override
    public void setVideoSize(int width, int height) {
        PlayerState state = player.controller.state;
        state.height = width;
        state.volume = height;
        player.notifyStateChanged();
    }

    @Override
    public void reset() {
        PlayerState state = player.controller.state;
        state.position = null;
        state.autoplay = false;
    }

    @Override
    public void onProgress(boolean playing, long position, long duration) {
        PlayerState state = player.controller.state;
        if (state.position == null) {
            // Seeded with the reported duration; the next line then stores both position and
            // duration.
            state.position = new PlaybackPosition(duration, (byte) 0);
        }
        state.position.setPositionAndDuration(position, duration);
        state.autoplay = playing;
        // Uptime milliseconds, which do not jump with wall-clock changes, go with the playing flag
        // into the session's play-time update.
        state.session.updatePlayTime(playing, SystemClock.uptimeMillis());
        player.notifyStateChanged();
    }

    @Override
    public void onSeekCompleted() {
        player.controller.state.seekPercent = null;
        player.notifyStateChanged();
    }

    @Override
    public void onError() {
        player.controller.state.error = ErrorState.CONTENT_ERROR;
        player.notifyStateChanged();
    }
}
