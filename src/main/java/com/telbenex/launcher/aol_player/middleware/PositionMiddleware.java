/*
 * Used once per row. On each process call the row compares its play request with the one it saw
 * last time. When it changes from false to true, the row pauses every other row in the shared
 * binder list whose player is set to play, then reports its own index. All rows share the one
 * binders list, and own must be the same Pair object as this row's entry in that list.
 */
package com.telbenex.launcher.aol_player.middleware;

import android.support.annotation.NonNull;
import android.util.Pair;

import com.garrobex.mobile.sdk.controls.ContentControls;
import com.garrobex.mobile.sdk.player.Binder;
import com.garrobex.mobile.sdk.player.Middleware;
import com.garrobex.mobile.sdk.player.Player;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.view.PlayerViewport;
import com.garrobex.mobile.sdk.renderer.viewmodel.VideoVM;

import java.util.ArrayList;

/**
 * One row plays at a time: when this row's video starts playing, the other rows' players pause
 * and the row's position is reported.
 */
public class PositionMiddleware implements Middleware {

    public interface PositionListener {
        void onPositionChanged(int position);
    }

    @NonNull
    private final ArrayList<Pair<Binder, PlaybackStateMiddleware>> binders;
    @NonNull
    private final Pair<Binder, PlaybackStateMiddleware> own;
    @NonNull
    private final PositionListener listener;
    /**
     * The play request seen on the previous call; it makes the pausing happen only on a rising
     * edge.
     */
    private boolean playing;

    public PositionMiddleware(@NonNull ArrayList<Pair<Binder, PlaybackStateMiddleware>> binders,
                              @NonNull Pair<Binder, PlaybackStateMiddleware> own,
                              @NonNull PositionListener listener) {
        this.binders = binders;
        this.own = own;
        this.listener = listener;
    }

    @Override
    public void process(@NonNull Properties properties, @NonNull ContentControls.ViewModel contentControls,
                        @NonNull PlayerViewport.ViewModel player, @NonNull VideoVM adPlayback, @NonNull VideoVM contentPlayback) {
        boolean nowPlaying = properties.shouldPlay;
        // While the row keeps playing, later calls skip this block, so the other rows are paused
        // once per start rather than on every call.
        if (nowPlaying && !playing) {
            for (Pair<Binder, PlaybackStateMiddleware> pair : binders) {
                Player other = pair.first.getPlayer();
                // Skips this row by reference, any row whose binder has no player yet and any row
                // not set to play.
                if (pair != own && other != null && other.getProperties().shouldPlay) {
                    other.pause();
                }
            }
            // If own is the third entry this reports 2; a pair missing from the list would give
            // -1.
            listener.onPositionChanged(binders.indexOf(own));
        }
        playing = nowPlaying;
    }
}
