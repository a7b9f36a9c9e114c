/*
 * Turns each Properties snapshot into six view models: content controls, player viewport, ad
 * video, content video, VPAID ad and ad controls. The showsAd flag decides which side is filled:
 * the content renderer gets the video when the ad is not shown, and either the VPAID renderer or
 * the ad video renderer gets the ad when it is. The middlewares may then change five of the
 * models, and every renderer is called with its model on every snapshot. The two PlaybackHandler2
 * instances given in are the callbacks through which the video renderers report back.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;

import com.garrobex.mobile.sdk.controls.AdControls;
import com.garrobex.mobile.sdk.controls.ContentControls;
import com.garrobex.mobile.sdk.player.Middleware;
import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.advertisement.vpaid.VpaidAdRenderer;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.TimeProperties;
import com.garrobex.mobile.sdk.player.model.properties.VideoProperties;
import com.garrobex.mobile.sdk.player.view.PlayerViewport;
import com.garrobex.mobile.sdk.renderer.viewmodel.VideoVM;

import java.util.LinkedList;
import java.util.Locale;

/**
 * Renders each Properties snapshot into a viewport: it builds the view models of the controls,
 * the renderers and the VPAID ad, lets the middlewares change them, then renders them.
 */
public final class PlayerEventObserver implements PlayerStateObserver {
    @NonNull
    private final LinkedList<Middleware> middlewares;
    @NonNull
    private final PlayerViewport viewport;
    @NonNull
    private final PlaybackHandler2 videoSizeHandler;
    @NonNull
    private final PlaybackHandler2 adPlaybackHandler;
    @NonNull
    private final PlayerAdCallbacks adCallbacks;

    public PlayerEventObserver(@NonNull LinkedList<Middleware> middlewares, @NonNull PlayerViewport viewport,
                               @NonNull PlaybackHandler2 videoSizeHandler, @NonNull PlaybackHandler2 adPlaybackHandler,
                               @NonNull PlayerAdCallbacks adCallbacks) {
        this.middlewares = middlewares;
        this.viewport = viewport;
        this.videoSizeHandler = videoSizeHandler;
        this.adPlaybackHandler = adPlaybackHandler;
        this.adCallbacks = adCallbacks;
    }

    @Override
    public void onPlayerStateChanged(@NonNull Properties properties) {
        // Until playback starts, the content controls show over the player's ad side.
        boolean showsAd = properties.viewState == Properties.ViewState.Ad && (properties.isPlaybackStarted || properties.isAutoplay);
        // Every model is new for each snapshot, so a field not set below keeps its class default
        // rather than the previous snapshot's value.
        ContentControls.ViewModel controls = new ContentControls.ViewModel();
        PlayerViewport.ViewModel player = new PlayerViewport.ViewModel();
        VideoVM ad = new VideoVM();
        VideoVM content = new VideoVM();
        VpaidAdRenderer.ViewModel vpaid = new VpaidAdRenderer.ViewModel();
        AdControls.ViewModel adControls = new AdControls.ViewModel();
        // On the ad side before playback starts, with autoplay off, showsAd is false, so the
        // content controls and content renderer are filled even though the view state is Ad.
        player.isContentControlsVisible = !showsAd;

        VideoProperties video = properties.playlistItem.video;
        // With no video item, the controls and the content renderer keep their defaults.
        if (video != null) {
            controls.isPlayButtonVisible = video.canBePlayed;
            controls.isPauseButtonVisible = video.canBePaused;
            controls.isReplayButtonVisible = video.canBeReplayed;
            // The loading indicator shows in either of the two states.
            controls.isLoading = video.isLoading || video.isBuffering;
            controls.isThumbnailImageVisible = !video.isVideoStreamPlaying;
            controls.thumbnailImageUrl = video.thumbnailUrl;
            controls.titleText = video.title;
            controls.isSeekerVisible = video.canBeSeek;
            // The seeker range is fixed at 1000; time.progress is passed through as it is, with no
            // scaling here.
            controls.seekerMaxValue = 1000;
            TimeProperties time = video.time;
            if (time != null) {
                controls.seekerProgress = time.progress;
                controls.seekerCurrentTimeText = formatTime(time.current);
                controls.seekerTimeLeftText = formatTime(time.remaining);
            }
            if (!showsAd) {
                content.url = video.url;
                content.renderer = video.renderer;
                content.shouldPlay = properties.shouldPlay;
                content.isMuted = properties.isMuted;
                // No time information means no seek request for the content renderer.
                content.seekPosition = time == null ? null : time.seekPosition;
                // The content renderer reports size, progress, seek completion and errors through
                // this handler.
                content.callbacks = videoSizeHandler;
            }
        }
        if (showsAd) {
            adControls.isVisible = true;
            adControls.embedClickThroughUrl = properties.ad.embedClickThroughUrl;
            adControls.showClickThroughClose = properties.ad.showClickThroughClose;
            adControls.targetUrl = properties.ad.targetUrl;
            // A VPAID ad fills only the VPAID model, so the ad video renderer gets its default
            // model.
            if (properties.adMediaType == Properties.AdMediaType.Vpaid) {
                vpaid.url = properties.vpaidAd.url;
                vpaid.adParameters = properties.vpaidAd.adParams;
                vpaid.callbacks = adCallbacks;
                vpaid.shouldPlay = properties.vpaidAd.shouldPlay;
                vpaid.isFinished = properties.vpaidAd.isFinished;
            } else if (video != null) {
                ad.url = properties.ad.url;
                ad.renderer = video.renderer;
                ad.shouldPlay = properties.ad.shouldPlay;
                ad.isMuted = properties.isMuted;
                ad.callbacks = adPlaybackHandler;
            }
        }

        // Middlewares run in list order after all fields are set and before any render, so a later
        // one can overwrite an earlier one; the VPAID and ad-control models are not passed to
        // them.
        for (Middleware middleware : middlewares) {
            middleware.process(properties, controls, player, ad, content);
        }

        // All six renderers are called on every snapshot, including the hidden side, each with its
        // model as built above.
        viewport.render(player);
        viewport.getContentControls().render(controls);
        viewport.getAdControls().render(adControls);
        viewport.getVpaidAdRenderer().render(vpaid);
        viewport.getAdVideoRenderer().render(ad);
        viewport.getContentVideoRenderer().render(content);
    }

    @NonNull
    private static String formatTime(long millis) {
        // Integer division drops the milliseconds: 125999 ms gives 125 s, shown as 2:05. Minutes
        // are not capped, so 3725000 ms shows as 62:05.
        long seconds = millis / 1000;
        // A fixed locale keeps the digits ASCII whatever the device language.
        return String.format(Locale.ENGLISH, "%d:%02d", seconds / 60, seconds % 60);
    }
}
