/*
 * Calls the listener once per session, at the first state in which playback is actually running.
 * That means content playing while the view shows content, or an ad playing while the view shows
 * the ad.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;

import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.VideoProperties;

public final class VideoChangeObserver implements PlayerStateObserver {

    public interface VideoChangeListener {

        void onVideoChanged(int videoIndex, @NonNull String videoId);

    }

    @NonNull
    private VideoChangeListener listener;
    private String lastSessionId = null;

    public VideoChangeObserver(@NonNull VideoChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onPlayerStateChanged(@NonNull Properties newState) {
        VideoProperties video = newState.playlistItem.video;
        if (video != null && !newState.session.id.equals(lastSessionId)) {
            // Both conditions need the matching view state; content marked playing while the ad
            // view is shown does not count.
            boolean contentIsPlaying = video.isPlaying && newState.viewState == Properties.ViewState.Content;
            boolean adIsPlaying = newState.ad.isPlaying && newState.viewState == Properties.ViewState.Ad;
            if (contentIsPlaying || adIsPlaying) {
                // The session is recorded only when the listener fires, so a session that never
                // plays is never marked.
                lastSessionId = newState.session.id;
                listener.onVideoChanged(newState.playlist.currentIndex, video.uniqueVideoId);
            }
        }
    }
}
