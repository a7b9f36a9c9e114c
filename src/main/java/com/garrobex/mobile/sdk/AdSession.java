package com.garrobex.mobile.sdk;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.garrobex.mobile.sdk.player.VvuidGenerator;
import com.garrobex.mobile.sdk.player.model.PlayerModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The state a Player works on, and the steps that move it from one video or ad to the next.
 * Player publishes it as Properties: fullscreen is casting, loading is on the foreground and
 * adsEnabled is attached; displayMode PRIMARY shows the ad, SECONDARY the content.
 */
public final class AdSession {

    /**
     * The ad side of the state. Its state is the same object as PlayerState.ad.
     */
    public static final class AdData {
        @NonNull
        public final AdState state;

        AdData(@NonNull AdState state) {
            this.state = state;
        }
    }

    @NonNull
    public final PlayerState state;
    @NonNull
    public final AdData data;
    @NonNull
    public final VvuidGenerator generator;

    public AdSession(@NonNull PlayerModel model, @NonNull VvuidGenerator generator) {
        this.generator = generator;
        state = new PlayerState(model, generator.generate());
        data = new AdData(state.ad);
    }

    public void setCasting(boolean casting) {
        state.fullscreen = casting;
    }

    public void setOnForeground(boolean onForeground) {
        state.loading = onForeground;
    }

    public void setAttached(boolean attached) {
        state.adsEnabled = attached;
    }

    /**
     * Stops the play-time clock of the item that is left.
     */
    public void endCurrentItem() {
        state.session.updatePlayTime(false, SystemClock.uptimeMillis());
    }

    /**
     * The current item starts from nothing: no position, no error, a new session.
     */
    public void prepareVideo() {
        state.position = null;
        state.autoplay = false;
        state.error = null;
        state.seekPercent = null;
        state.session.reset();
    }

    /**
     * The current item starts on its ad side; the scheduler then plays an ad or shows the content.
     */
    public void prepareAd() {
        state.displayMode = PlayerState.DisplayMode.PRIMARY;
        cleanUp();
        PlaybackState playback = state.playback;
        playback.playback = null;
        playback.started = false;
        playback.completed = false;
        playback.playRequested = false;
        playback.error = null;
        playback.errorMessage = null;
        playback.streamUrl = null;
        playback.adTag = null;
        state.seekTarget = null;
    }

    public void playNextVideo() {
        if (state.adPosition + 1 < state.model.videoModels.size()) {
            endCurrentItem();
            state.adPosition = state.adPosition + 1;
            state.contentId = generator.generate();
        }
        prepareVideo();
        prepareAd();
    }

    /**
     * progress is a fraction of the content, 0..1.
     */
    public void seekTo(double progress) {
        state.seekPercent = progress;
    }

    public void restart() {
        state.autoplayPending = true;
    }

    /**
     * The player opens the ad's click-through itself; published as ad.isAdClicked.
     */
    public void notifyClick() {
        state.playback.completed = true;
    }

    public void handleAdClick() {
        notifyClick();
        trackEvent(AdState.AdEvent.AdClickThru);
    }

    public void trackEvent(@NonNull AdState.AdEvent event) {
        List<AdState.AdEvent> events = new ArrayList<>(state.ad.pendingEvents);
        events.add(event);
        state.ad.pendingEvents = Collections.unmodifiableList(events);
    }

    /**
     * Puts the ad at its end.
     */
    public void finish() {
        PlaybackPosition end = new PlaybackPosition(1, (byte) 0);
        end.setPosition(1);
        state.playback.playback = end;
    }

    /**
     * Drops the VPAID ad, so its renderer lets it go.
     */
    public void cleanUp() {
        state.ad.adSystem = null;
        state.ad.adClickUrl = null;
    }
}
