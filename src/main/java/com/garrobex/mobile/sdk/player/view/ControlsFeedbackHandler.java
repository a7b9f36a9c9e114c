package com.garrobex.mobile.sdk.player.view;

import android.support.annotation.NonNull;

import com.garrobex.mobile.sdk.controls.ContentControls;
import com.garrobex.mobile.sdk.player.Player;

/**
 * Turns what the user does on the content controls into player calls.
 */
public interface ControlsFeedbackHandler {
    void onScroll(@NonNull Player player, float x, float y);

    void onButtonClick(@NonNull Player player, @NonNull ContentControls.Button button);

    void onSeekStarted(@NonNull Player player);

    void onSeekStopped(@NonNull Player player);

    /**
     * progress is a fraction of the video, 0..1.
     */
    void onSeekTo(@NonNull Player player, double progress);

    void onCcTrackSelected(@NonNull Player player, int id);

    void onAudioTrackSelected(@NonNull Player player, int id);
}
