/*
 * A player middleware that turns the video's playing and finished flags into one-time report
 * events. Each process call compares the playlist item's current flags with the values kept from
 * the previous call and reports only when a flag goes from false to true. The two fields carry
 * that state from call to call.
 */
package com.telbenex.launcher.aol_player.middleware;

import android.support.annotation.NonNull;

import com.garrobex.mobile.sdk.controls.ContentControls;
import com.garrobex.mobile.sdk.player.Middleware;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.VideoProperties;
import com.garrobex.mobile.sdk.player.view.PlayerViewport;
import com.garrobex.mobile.sdk.renderer.viewmodel.VideoVM;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;

/**
 * Reports when a row's video starts playing and when it plays to its end.
 */
public class ReportMiddleware implements Middleware {
    /**
     * Playing flag as of the last call that had a video; with finished, it makes a flag that stays
     * true report once, not on every call.
     */
    private boolean playing;
    private boolean finished;

    @Override
    public void process(@NonNull Properties properties, @NonNull ContentControls.ViewModel contentControls,
                        @NonNull PlayerViewport.ViewModel player, @NonNull VideoVM adPlayback, @NonNull VideoVM contentPlayback) {
        VideoProperties video = properties.playlistItem.video;
        // With no video the kept flags are left as they were, so a null item neither reports nor
        // resets the change detection.
        if (video == null) {
            return;
        }
        if (video.isPlaying && !playing) {
            UserBehaviorReporter.getInstance().report(false, "launcher_video_play", "videoid", video.uniqueVideoId);
        }
        playing = video.isPlaying;
        if (video.isFinished && !finished) {
            UserBehaviorReporter.getInstance().report(false, "launcher_video_complete", "videoid", video.uniqueVideoId);
        }
        finished = video.isFinished;
    }
}
