/*
 * Default mapping from content-control gestures to Player calls: scrolls turn the camera, buttons
 * play, pause or replay, seek events pass straight through, and track picks resolve an index
 * against the current video's track lists.
 */
package com.garrobex.mobile.sdk.player.view;

import android.support.annotation.NonNull;

import com.garrobex.mobile.sdk.controls.ContentControls;
import com.garrobex.mobile.sdk.player.Player;
import com.garrobex.mobile.sdk.player.model.properties.VideoProperties;
import com.garrobex.mobile.sdk.renderer.AudioTrack;
import com.garrobex.mobile.sdk.renderer.TextTrack;

public final class DefaultFeedbackHandler implements ControlsFeedbackHandler {

    @Override
    public void onScroll(@NonNull Player player, float x, float y) {
        // Math.toRadians treats the scroll deltas as degrees; for example, x = 90 moves the camera
        // by about 1.571.
        player.moveCameraBy(Math.toRadians(x), Math.toRadians(y));
    }

    @Override
    public void onButtonClick(@NonNull Player player, @NonNull ContentControls.Button button) {
        // Any button without a case here is ignored.
        switch (button) {
            case PLAY:
                player.play();
                break;
            case PAUSE:
                player.pause();
                break;
            case REPLAY:
                player.replay();
                break;
        }
    }

    @Override
    public void onSeekStarted(@NonNull Player player) {
        player.startSeek();
    }

    @Override
    public void onSeekStopped(@NonNull Player player) {
        player.stopSeek();
    }

    @Override
    public void onSeekTo(@NonNull Player player, double progress) {
        player.seekTo(progress);
    }

    /**
     * id is the track's index in the current video's list; an index out of range is ignored.
     */
    @Override
    public void onCcTrackSelected(@NonNull Player player, int id) {
        VideoProperties video = player.getProperties().playlistItem.video;
        // Guards against a void item, where video is null, and an index outside the list; for
        // example, id 2 with two text tracks is ignored instead of throwing.
        if (video != null && id >= 0 && id < video.textTrackList.size()) {
            TextTrack track = video.textTrackList.get(id);
            player.selectTextTrack(track);
        }
    }

    @Override
    public void onAudioTrackSelected(@NonNull Player player, int id) {
        // Same guard as for text tracks, applied to the audio list.
        VideoProperties video = player.getProperties().playlistItem.video;
        if (video != null && id >= 0 && id < video.audioTrackList.size()) {
            AudioTrack track = video.audioTrackList.get(id);
            player.selectAudioTrack(track);
        }
    }
}
