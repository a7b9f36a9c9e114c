/*
 * Drives the row's AolControlsView on each process call. It reads whether the video plays, shows
 * the controls again whenever it does not, and restarts a 3 s hide countdown while it plays with
 * the controls shown. It then pushes a fresh ViewState carrying fixed callback instances. The
 * callbacks change the shared controlsVisible flag or the player's mute and ask the player to
 * notify its state. running is set only through setRunning, which PlaybackStateMiddleware calls.
 */
package com.telbenex.launcher.aol_player.middleware;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.garrobex.mobile.sdk.controls.ContentControls;
import com.garrobex.mobile.sdk.player.Binder;
import com.garrobex.mobile.sdk.player.Middleware;
import com.garrobex.mobile.sdk.player.Player;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.VideoProperties;
import com.garrobex.mobile.sdk.player.view.PlayerViewport;
import com.garrobex.mobile.sdk.renderer.viewmodel.VideoVM;
import com.telbenex.launcher.aol_player.AolControlsView;

/**
 * Drives the row's AolControlsView state: mute, the volume and fullscreen buttons, and the
 * controls that hide 3 s after the last touch while the video plays and show again on a touch.
 */
public class ProgressMiddleware implements Middleware {
    /**
     * The delay, in milliseconds, between the last restart of the countdown and the controls
     * hiding.
     */
    private static final long HIDE_DELAY_MILLIS = 3000;

    @NonNull
    private final Binder binder;
    @NonNull
    private final Handler handler;
    private boolean running;
    /**
     * Starts true and is forced back to true whenever the video is not playing.
     */
    private boolean controlsVisible = true;
    /**
     * The play state from the last process call; hideTask reads it when it fires.
     */
    private boolean playing;

    private final AolControlsView.ViewState.Callback<Void> showCallback = new AolControlsView.ViewState.Callback<Void>() {
        @Override
        public void accept(Void value) {
            setControlsVisible(true);
        }
    };

    private final AolControlsView.ViewState.Callback<Void> toggleCallback = new AolControlsView.ViewState.Callback<Void>() {
        @Override
        public void accept(Void value) {
            // A click on the root toggles the controls, showing them if hidden and hiding them if
            // shown.
            setControlsVisible(!controlsVisible);
        }
    };

    private final AolControlsView.ViewState.Callback<Boolean> muteCallback = new AolControlsView.ViewState.Callback<Boolean>() {
        @Override
        public void accept(Boolean muted) {
            // The mute request is dropped when the binder has no player.
            Player player = binder.getPlayer();
            if (player != null) {
                player.setMute(muted);
            }
        }
    };

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            // Checked again when the task fires, since playback or the running state may have
            // changed during the 3 s.
            if (running && playing) {
                setControlsVisible(false);
            }
        }
    };

    public ProgressMiddleware(@NonNull Binder binder, @NonNull Handler handler) {
        this.binder = binder;
        this.handler = handler;
    }

    void setRunning(boolean running) {
        this.running = running;
        if (!running) {
            // Stopping drops any pending hide, so the controls stay as they are.
            handler.removeCallbacks(hideTask);
        }
    }

    private void setControlsVisible(boolean visible) {
        controlsVisible = visible;
        // The new visibility reaches the view only through the player's state notification, which
        // is skipped when the binder has no player.
        Player player = binder.getPlayer();
        if (player != null) {
            player.notifyStateChanged();
        }
    }

    @Override
    public void process(@NonNull Properties properties, @NonNull ContentControls.ViewModel contentControls,
                        @NonNull PlayerViewport.ViewModel player, @NonNull VideoVM adPlayback, @NonNull VideoVM contentPlayback) {
        VideoProperties video = properties.playlistItem.video;
        boolean nowPlaying = video != null && video.isPlaying;
        if (!nowPlaying) {
            controlsVisible = true;
        }
        // removeCallbacks before postDelayed keeps at most one hide pending, so calls at 0 s and 1
        // s make the controls hide at 4 s if the row is still playing.
        if (nowPlaying && controlsVisible && running) {
            handler.removeCallbacks(hideTask);
            handler.postDelayed(hideTask, HIDE_DELAY_MILLIS);
        }
        playing = nowPlaying;
        PlayerViewport viewport = binder.getPlayerViewport();
        // Only AolControlsView gets a state; other content controls are left untouched.
        if (viewport != null && viewport.getContentControls() instanceof AolControlsView) {
            AolControlsView.ViewState state = new AolControlsView.ViewState();
            state.playCallback = showCallback;
            state.rootClickCallback = toggleCallback;
            state.muteCallback = muteCallback;
            // The volume and fullscreen buttons are shown only when the playlist item has video
            // properties.
            state.volumeVisible = video != null;
            state.fullScreenVisible = video != null;
            state.muted = properties.isMuted;
            state.controlsVisible = controlsVisible;
            ((AolControlsView) viewport.getContentControls()).setState(state);
        }
    }
}
