/*
 * Counts plays, videos and playback time across player state changes and sends one video-stats
 * pixel the first time the session is reported completed. Content starts seen by adTimer, and the
 * first new AdStarted event in Lifecycle.SECOND, each add to the play count. Each new session id
 * that reaches a playing stream adds to errorCount, with its id kept in lastError. Playback time
 * builds up in endTime from the durations stored in startTime.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;

import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.VideoProperties;

import java.util.Locale;

public final class VideoStatsTracker implements AdEventListener {

    private PlaybackStats statsState = new PlaybackStats();
    private StringChangeTracker adTimer = new StringChangeTracker();
    private NewItemsTracker adCollector = new NewItemsTracker();
    private final TelemetryTracker params;

    public VideoStatsTracker(TelemetryTracker params) {
        this.params = params;
    }

    @Override
    public final void onStateChanged(@NonNull PlayerState state, @NonNull Properties properties) {
        if (properties.playlistItem.video != null) {
            // Ad progress falls back to -1.0 when there is no ad time; a play is counted whenever
            // setIfChanged returns true for the session and this progress.
            boolean isContentStart = adTimer.setIfChanged(
                    state.tracking.session,
                    properties.ad.time == null ? -1.0 : properties.ad.time.progress
            );
            if (isContentStart) {
                statsState.incrementPlayCount();
            }
        }

        if (state.playState == PlayerState.Lifecycle.SECOND) {
            for (AdState.AdEvent event : adCollector.collectNew(state.ad.pendingEvents)) {
                if (event == AdState.AdEvent.AdStarted) {
                    statsState.incrementPlayCount();
                    // The break limits this to one play per call, even if several new AdStarted
                    // events arrive.
                    break;
                }
            }
        }

        if (properties.playlistItem.video != null) {
            VideoProperties video = properties.playlistItem.video;
            String sessionId = properties.session.id;
            // A new session adds the previous session's playback time and counts the new video once it plays
            if (!sessionId.equals(statsState.lastError)) {
                if (statsState.startTime != 0L) {
                    statsState.endTime += statsState.startTime;
                }
                if (video.isVideoStreamPlaying) {
                    statsState.errorCount++;
                    statsState.lastError = sessionId;
                }
            }
            // This is overwritten on every call, so it holds the latest duration of the current
            // session.
            statsState.startTime = properties.session.playbackDuration;

            boolean needsSend;
            // finished makes the send happen once per instance, and the current session's duration
            // is added first. Example: a total of 12 and a current duration of 8 give 20, sent as
            // t=20.0000.
            if (!statsState.finished && properties.isSessionCompleted) {
                statsState.finished = true;
                statsState.endTime += statsState.startTime;
                needsSend = true;
            } else {
                needsSend = false;
            }

            if (needsSend) {
                int videoCount = statsState.errorCount;
                float totalTime = statsState.endTime;
                int playCount = statsState.playCount;

                QueryParams.Stats query = new QueryParams.Stats();
                QueryParams.putRequired(query.values, "app_id", params.appId);
                QueryParams.putRequired(query.values, "pid", params.pid);
                QueryParams.putRequired(query.values, "bcid", params.bcid);
                QueryParams.putOptional(query.values, "bid", params.playlistId);
                QueryParams.putOptional(query.values, "nv", String.valueOf(videoCount));
                // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale.
                QueryParams.putOptional(query.values, "t", String.format(Locale.ENGLISH, "%.4f", totalTime));
                QueryParams.putOptional(query.values, "ac", String.valueOf(playCount));
                QueryParams.putOptional(query.values, "pt", params.playerType);
                QueryParams.putOptional(query.values, "pv", params.playerVersion);
                QueryParams.putRequired(query.values, "r", params.referringUrl);
                QueryParams.putOptional(query.values, "sid", params.sessionId);
                QueryParams.putOptional(query.values, "vvuid", video.uniqueVideoId);
                QueryParams.putRequired(query.values, "cb", String.valueOf(Math.random()));
                QueryParams.putOptional(query.values, "m.fwsitesection", params.siteSection);
                params.sender.sendUrlAt(params.trackingUrl, "trk/video-stats.gif?" + QueryParams.join("&", query.values));
            }
        }

    }
}
