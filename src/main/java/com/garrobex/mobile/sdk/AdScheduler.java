/*
 * Drives ad breaks from state changes. For each new Properties, onPlayerStateChanged either
 * watches a playing ad for its end or, when no load is running, picks a cue and starts loading it.
 * queue is set from load until its listener reports an empty queue or a ready ad, and adPlaying is
 * set from play until the ad ends or fails. Results come back through the AdQueue listener, which
 * either plays the ad or shows the content.
 */
package com.garrobex.mobile.sdk;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.garrobex.mobile.sdk.player.Player;
import com.garrobex.mobile.sdk.player.model.AdInfo;
import com.garrobex.mobile.sdk.player.model.properties.Properties;

import java.util.Iterator;
import java.util.UUID;

/**
 * Plays the ads of a player's cues. When the player is on its ad side and playback has started, it
 * takes the first cue the content has reached, loads its ad-engine answer through AdFetcher and
 * AdQueue, and hands the winning ad to the player; with no cue, no playable ad or a hard timeout it
 * shows the content. A finished or failed ad also gives way to the content.
 */
public final class AdScheduler {
    @Nullable
    private final String userAgent;
    @NonNull
    private final Player player;
    private final long hardTimeout;
    private final long softTimeout;
    /**
     * This offset is added to the content time before cues are checked, so a cue counts as reached
     * that much earlier.
     */
    private final long prefetchingOffset;
    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());
    @Nullable
    private AdQueue<VastAd, AdMetadata> queue;
    /**
     * The last progress result that carried an ad; play reuses it when its ad is the one being
     * played.
     */
    @Nullable
    private AdResult<VastAd, AdMetadata> selected;
    private boolean adPlaying;

    public AdScheduler(@Nullable String userAgent, @NonNull Player player, long hardTimeout, long softTimeout, long prefetchingOffset) {
        this.userAgent = userAgent;
        this.player = player;
        this.hardTimeout = hardTimeout;
        this.softTimeout = softTimeout;
        this.prefetchingOffset = prefetchingOffset;
    }

    public void onPlayerStateChanged(@NonNull Properties properties) {
        // The ad side waits until playback has started (play on it, or autoplay).
        if (properties.viewState != Properties.ViewState.Ad || !(properties.isPlaybackStarted || properties.isAutoplay)) {
            return;
        }
        if (adPlaying) {
            if (properties.ad.isFinished || properties.ad.errorState != null) {
                adPlaying = false;
                // Posted rather than called, so the content is shown after this state callback
                // returns.
                post(new Runnable() {
                    @Override
                    public void run() {
                        player.showContent();
                    }
                });
            }
        } else if (queue == null) {
            // With no video or no time yet, the content position counts as 0. At 9000 ms with a
            // 1000 ms offset, cues are checked against 10000 ms.
            long current = properties.playlistItem.video == null || properties.playlistItem.video.time == null
                    ? 0 : properties.playlistItem.video.time.current;
            AdInfo cue = takeReachedCue(current + prefetchingOffset);
            if (cue == null) {
                // No cue is due, so the ad side gives way to the content.
                post(new Runnable() {
                    @Override
                    public void run() {
                        player.showContent();
                    }
                });
            } else {
                load(cue);
            }
        }
    }

    @Nullable
    private AdInfo takeReachedCue(long currentMillis) {
        // Cues are checked in queue order, and the first reached one is removed, so each cue is
        // taken at most once and later cues wait for another call.
        Iterator<AdInfo> cues = player.controller.state.adQueue.iterator();
        while (cues.hasNext()) {
            AdInfo cue = cues.next();
            if (AdCueTracker.isReached(cue.timePosition, currentMillis)) {
                cues.remove();
                return cue;
            }
        }
        return null;
    }

    private void load(@NonNull AdInfo cue) {
        // currentAd names the cue being loaded until the queue runs empty and resets it.
        player.controller.state.currentAd = cue;
        // The user agent goes where AdFetcher keeps it, its fallbackUrl.
        AdFetcher fetcher = new AdFetcher(cue.value, userAgent, softTimeout, hardTimeout, handler);
        queue = new AdQueue<>(fetcher, new AdQueue.Listener<VastAd, AdMetadata>() {
            @Override
            public void onQueueEmpty() {
                // Clearing queue lets the next state change pick another cue.
                queue = null;
                player.controller.state.currentAd = new AdInfo(0, null);
                player.showContent();
            }

            @Override
            public void onAdReady(@NonNull VastAd ad) {
                queue = null;
                play(ad);
            }

            @Override
            public void onLoadStarted() {
            }

            @Override
            public void onLoadFinished() {
            }

            @Override
            public void onAdSelected(@NonNull AdResult<VastAd, AdMetadata> loadResult) {
            }

            @Override
            public void onAdProgress(@NonNull AdResult<VastAd, AdMetadata> loadResult) {
                if (loadResult.ad != null) {
                    // Results without an ad are ignored, so selected keeps the last result that
                    // had one.
                    selected = loadResult;
                }
            }

            @Override
            public void onTrackingEvent(@Nullable String transactionId, @Nullable String slot) {
                // Only the transaction id is kept; the slot argument is not used.
                player.controller.state.tracking.transactionId = transactionId;
            }
        });
        // The fetcher starts only after queue is assigned, so any listener callback that clears
        // queue finds it set.
        fetcher.start();
    }

    /**
     * The ad's tracking URLs, its media (MP4 stream or VPAID script) and a new ad key go into the
     * state, then the player loads and plays it.
     */
    private void play(@NonNull VastAd ad) {
        if (ad.mediaFile == null && ad.clickThrough == null) {
            // A wrapper whose chain ended before an ad with media: nothing to play.
            player.showContent();
            return;
        }
        PlayerState state = player.controller.state;
        AdEventData tracking = state.tracking;
        VastAd.TrackingEvents events = ad.trackingEvents;
        // Each VAST event list replaces the matching tracker list; the lists not assigned here
        // keep their earlier values.
        tracking.urls.impressionUrls = events.impressions;
        tracking.urls.errorUrls = events.errors;
        tracking.urls.clickUrls = events.clickTrackings;
        tracking.urls.startUrls = events.creativeViews;
        tracking.urls.videoStartUrls = events.starts;
        tracking.urls.firstQuartileUrls = events.firstQuartiles;
        tracking.urls.midpointUrls = events.midpoints;
        tracking.urls.thirdQuartileUrls = events.thirdQuartiles;
        tracking.urls.completeUrls = events.completes;
        tracking.urls.pausedUrls = events.pauses;
        tracking.urls.resumedUrls = events.resumes;
        tracking.urls.mutedUrls = events.mutes;
        tracking.urls.unmutedUrls = events.unmutes;
        tracking.urls.skipUrls = events.skips;
        tracking.urls.closeUrls = events.closes;
        tracking.urls.acceptUrls = events.acceptInvitations;
        tracking.details.adId = ad.url;
        tracking.details.adUrl = ad.metadata.url;
        tracking.details.adSystem = ad.metadata.vendor;
        tracking.details.adTitle = ad.metadata.name;
        tracking.details.adDescription = ad.metadata.rid;
        tracking.details.clickUrl = ad.metadata.rcid;
        tracking.details.mediaUrl = ad.metadata.adEngineType;
        // One random key per play is shared by adKey, session and the playback adTag, so trackers
        // and playback refer to the same ad.
        String key = UUID.randomUUID().toString();
        tracking.adKey = key;
        tracking.session = key;
        state.playback.adTag = key;
        if (ad.mediaFile != null) {
            // With a media file, the SECOND lifecycle is used and the ad fields come from the
            // file; otherwise the click-through values fill the playback fields under FIRST.
            state.playState = PlayerState.Lifecycle.SECOND;
            state.ad.adSystem = ad.mediaFile.url;
            state.ad.adTitle = ad.mediaFile.mimeType;
            state.ad.adClickUrl = ad.mediaFile.apiFramework;
            state.ad.adWidth = ad.mediaFile.width;
            state.ad.adHeight = ad.mediaFile.height;
        } else {
            state.playState = PlayerState.Lifecycle.FIRST;
            state.playback.errorMessage = ad.clickThrough.clickUrl;
            state.playback.streamUrl = ad.clickThrough.clickTrackingUrl;
        }
        // adPlaying is set before loading, so later state changes go to the end-of-ad check
        // instead of picking a new cue.
        adPlaying = true;
        // This is a reference comparison: selected is reused only when it wraps this very ad;
        // otherwise a fresh result is built from the ad's metadata.
        AdResult<VastAd, AdMetadata> result = selected != null && selected.ad == ad ? selected : new AdResult<VastAd, AdMetadata>(ad.metadata);
        player.load(result, result.attempts);
        player.playAd();
    }

    private void post(@NonNull Runnable runnable) {
        handler.post(runnable);
    }
}
