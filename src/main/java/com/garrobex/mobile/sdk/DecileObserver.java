/*
 * Reports playback progress of static videos in tenths. Each time progress crosses into a higher
 * decile, the listener is called once for every decile passed, in order, with the playlist index
 * and video id. Progress is tracked per session, and a new session id starts the count again from
 * zero.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.VideoProperties;

public final class DecileObserver implements PlayerStateObserver {

    @NonNull
    private DecileListener listener;
    private int lastDecile = 0;
    @Nullable
    private String sessionId;

    public interface DecileListener {

        void onDecileReached(int videoIndex, int decileReached, @NonNull String videoId);
    }

    public DecileObserver(@NonNull DecileListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onPlayerStateChanged(@NonNull Properties newState) {

        VideoProperties video = newState.playlistItem.video;
        if (newState.playlistItem.video == null) {
            return;
        }

        if (!newState.session.id.equals(sessionId)) {
            sessionId = null;
            lastDecile = 0; // Reset lastDecile when there is a new session
        }

        // A session is adopted only once its stream plays, so progress before playback starts is
        // never reported.
        if (newState.playlistItem.video.isVideoStreamPlaying && sessionId == null) {
            sessionId = newState.session.id;
        }

        if (video.time != null && sessionId != null && video.isStatic && video.time != null) {
            // Progress is truncated and capped: 0.37 gives decile 3, and 1.0 or more gives 10.
            // With lastDecile at 1, a jump to 0.37 fires deciles 2 and 3.
            int reachedDecile = Math.min((int) (video.time.progress * 10), 10);
            if (reachedDecile > lastDecile) {
                for (int decile = lastDecile + 1; decile <= reachedDecile; decile++) {
                    listener.onDecileReached(newState.playlist.currentIndex, decile, video.uniqueVideoId);
                }
                lastDecile = reachedDecile;
            }
        }
    }
}
