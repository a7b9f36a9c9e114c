package com.telbenex.launcher.aol_player.middleware;

import android.support.annotation.NonNull;

import com.garrobex.mobile.sdk.controls.ContentControls;
import com.garrobex.mobile.sdk.player.Middleware;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.view.PlayerViewport;
import com.garrobex.mobile.sdk.renderer.viewmodel.VideoVM;

/**
 * Keeps a row's video paused while its page is not active (tab hidden or screen paused; a new row
 * counts as active until told otherwise), and lets the row's progress middleware run only once
 * the player is ready and the page active.
 */
public class PlaybackStateMiddleware implements Middleware {
    private boolean playerReady;
    private boolean active = true;
    private ProgressMiddleware progressMiddleware;

    public void setPlayerReady(boolean playerReady) {
        this.playerReady = playerReady;
        updateProgress();
    }

    public void setProgressMiddleware(ProgressMiddleware progressMiddleware) {
        this.progressMiddleware = progressMiddleware;
        updateProgress();
    }

    public void setActive(boolean active) {
        this.active = active;
        updateProgress();
    }

    private void updateProgress() {
        if (progressMiddleware != null) {
            progressMiddleware.setRunning(playerReady && active);
        }
    }

    @Override
    public void process(@NonNull Properties properties, @NonNull ContentControls.ViewModel contentControls,
                        @NonNull PlayerViewport.ViewModel player, @NonNull VideoVM adPlayback, @NonNull VideoVM contentPlayback) {
        if (!active) {
            adPlayback.shouldPlay = false;
            contentPlayback.shouldPlay = false;
        }
    }
}
