/*
 * Translates VPAID renderer callbacks into updates on the player's ad session. Each callback
 * records a tracking event and/or changes a field of session.data.state, then calls
 * player.notifyStateChanged so the player observes the change. The session is read once from
 * player.controller at construction, so a later replacement of that controller is not seen here.
 * Calls arrive from VpaidWebView, which posts them from the JavaScript bridge onto its handler
 * thread.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;

import com.garrobex.mobile.sdk.player.Player;
import com.garrobex.mobile.sdk.player.advertisement.vpaid.VpaidAdRenderer;

public final class PlayerAdCallbacks implements VpaidAdRenderer.ViewModel.Callbacks {

    @NonNull private final Player player;
    /**
     * Captured once in the constructor, and every callback goes through this reference.
     */
    @NonNull private final AdSession session;

    public PlayerAdCallbacks(@NonNull Player player) {
        this.player = player;
        this.session = player.controller;
    }

    /**
     * The URL is stored in adId and the click is announced only when playerHandles is true. The
     * AdClickThru event is tracked in both cases.
     */
    @Override
    public final void onAdClickThru(String url, boolean playerHandles) {
        if (playerHandles) {
            session.data.state.adId = url;
            session.notifyClick();
        }
        session.trackEvent(AdState.AdEvent.AdClickThru);
        player.notifyStateChanged();
    }

    /**
     * Only the state is updated here. No tracking event is recorded.
     */
    @Override
    public final void onAdDurationChange(double duration) {
        session.data.state.adDuration = duration;
        player.notifyStateChanged();
    }

    @Override
    public final void onAdError() {
        session.trackEvent(AdState.AdEvent.AdError);
        player.notifyStateChanged();
    }

    @Override
    public final void onAdImpression() {
        session.trackEvent(AdState.AdEvent.AdImpression);
        player.notifyStateChanged();
    }

    /**
     * The event is tracked before finish and cleanUp, so it is recorded while the session is still
     * active. The steps then match onAdStopped.
     */
    @Override
    public final void onAdNotSupported() {
        session.trackEvent(AdState.AdEvent.AdNotSupported);
        session.finish();
        session.cleanUp();
        player.notifyStateChanged();
    }

    /**
     * Pausing marks the ad as not skippable, and both onAdResumed and onAdStarted set it back to
     * true.
     */
    @Override
    public final void onAdPaused() {
        session.data.state.skippable = false;
        session.trackEvent(AdState.AdEvent.AdPaused);
        player.notifyStateChanged();
    }

    /**
     * The remaining time is stored in the volumeThreshold field as received, and no event is
     * tracked.
     */
    @Override
    public final void onAdRemainingTimeChange(double timer) {
        session.data.state.volumeThreshold = timer;
        player.notifyStateChanged();
    }

    @Override
    public final void onAdResumed() {
        session.data.state.skippable = true;
        session.trackEvent(AdState.AdEvent.AdResumed);
        player.notifyStateChanged();
    }

    @Override
    public final void onAdSkipped() {
        session.trackEvent(AdState.AdEvent.AdSkipped);
        player.notifyStateChanged();
    }

    @Override
    public final void onAdStarted() {
        session.trackEvent(AdState.AdEvent.AdStarted);
        session.data.state.skippable = true;
        player.notifyStateChanged();
    }

    /**
     * Unlike the other lifecycle callbacks, this one ends the session without tracking an event.
     */
    @Override
    public final void onAdStopped() {
        session.finish();
        session.cleanUp();
        player.notifyStateChanged();
    }

    @Override
    public final void onAdUserAcceptInvitation() {
        session.trackEvent(AdState.AdEvent.AdUserAcceptInvitation);
        player.notifyStateChanged();
    }

    @Override
    public final void onAdUserClose() {
        session.trackEvent(AdState.AdEvent.AdUserClose);
        player.notifyStateChanged();
    }

    @Override
    public final void onAdUserMinimize() {
        session.trackEvent(AdState.AdEvent.AdUserMinimize);
        player.notifyStateChanged();
    }

    @Override
    public final void onAdVideoComplete() {
        session.trackEvent(AdState.AdEvent.AdVideoComplete);
        player.notifyStateChanged();
    }

    @Override
    public final void onAdVideoFirstQuartile() {
        session.trackEvent(AdState.AdEvent.AdVideoFirstQuartile);
        player.notifyStateChanged();
    }

    @Override
    public final void onAdVideoMidpoint() {
        session.trackEvent(AdState.AdEvent.AdVideoMidpoint);
        player.notifyStateChanged();
    }

    @Override
    public final void onAdVideoStart() {
        session.trackEvent(AdState.AdEvent.AdVideoStart);
        player.notifyStateChanged();
    }

    @Override
    public final void onAdVideoThirdQuartile() {
        session.trackEvent(AdState.AdEvent.AdVideoThirdQuartile);
        player.notifyStateChanged();
    }

    /**
     * Muted is true only for an exact zero. A volume of 0.01 counts as unmuted, and the
     * AdVolumeChange event is tracked either way.
     */
    @Override
    public final void onAdVolumeChange(double volume) {
        session.data.state.muted = volume == 0;
        session.trackEvent(AdState.AdEvent.AdVolumeChange);
        player.notifyStateChanged();
    }
}
