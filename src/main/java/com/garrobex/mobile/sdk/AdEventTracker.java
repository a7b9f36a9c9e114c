/*
 * Turns a stream of player-state snapshots into ad tracking: pixel URLs and report calls on the
 * TelemetryTracker. Each onStateChanged call compares the new PlayerState and Properties with
 * small holder objects kept in fields. This catches changes such as a new ad key, a quartile
 * reached, a click, pause or resume, an error, a higher ad number, or a request or response phase,
 * and fires the matching beacons once per change. It then passes the same snapshot to
 * dispatchAdEvent, which works through the newly collected ad events. The holders are read and
 * written with no locking, and each check depends on the value the previous call stored, so the
 * order of calls matters.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;

import com.garrobex.mobile.sdk.player.model.ErrorState;
import com.garrobex.mobile.sdk.player.model.properties.AdProperties;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.TimeProperties;
import com.garrobex.mobile.sdk.player.model.properties.VideoProperties;

import java.net.SocketTimeoutException;
import java.util.List;

/**
 * All holder fields start in their default state, so the first snapshot is compared against those
 * defaults. For example, the first non-null ad key always counts as a change.
 */
public final class AdEventTracker implements AdEventListener {

    /**
     * label holds the ad tag last seen, count the highest quartile already reported for that tag,
     * and values the quartiles to report on the current call.
     */
    private SeekQueue quartileTracker = new SeekQueue();
    /**
     * Stores the previous isAdClicked value, so a click is reported only when it goes from false
     * to true.
     */
    private BooleanFlag clickTracker = new BooleanFlag();
    /**
     * Holds the ad key from the previous snapshot; a change to a different non-null key sends the
     * win and loaded flow pixels.
     */
    private StringHolder videoIdTracker = new StringHolder();
    /**
     * setIfChanged receives the ad key and the current progress, and its result alone decides
     * whether the start and impression beacons go out in onStateChanged.
     */
    private StringChangeTracker progressTracker = new StringChangeTracker();
    /**
     * Remembers the ad key already reported as finished, so completion is reported at most once
     * per key until the key becomes null.
     */
    private TitleHolder2 completionTracker = new TitleHolder2();
    /**
     * Keeps the last ErrorState, which is compared by reference to detect a new error.
     */
    private ErrorHolder errorTracker = new ErrorHolder();
    /**
     * Shared state for resume detection: visible is the last playing value recorded, and enabled
     * is set once the stream has played partway through an ad.
     */
    private DisplayToggles playbackStateTracker = new DisplayToggles();
    /**
     * Same gating as playbackStateTracker but kept separately, so pause detection has its own copy
     * of visible and enabled.
     */
    private PlaybackToggles streamStateTracker = new PlaybackToggles();
    /**
     * Accumulates ad view time. Exactly one of the two update calls runs per snapshot, chosen by
     * the lifecycle state.
     */
    private PlayTimeTracker viewTimeTracker = new PlayTimeTracker();
    /**
     * Holds the last ad number seen; an increase sends the ad-request pixel.
     */
    private Counter adNumberTracker = new Counter();
    /**
     * Latches once progress reaches one half and stays latched until the ad time goes away.
     */
    private FlagHolder midpointTracker = new FlagHolder();
    /**
     * Latch for the engine-request phase, cleared when the tracking state returns to IDLE.
     */
    private VisibilityFlag requestTracker = new VisibilityFlag();
    /**
     * Latch for the engine-response phase, cleared on IDLE in the same way as requestTracker.
     */
    private ReadyFlag responseTracker = new ReadyFlag();
    /**
     * Filters p.ad.pendingEvents down to the events to handle on this call.
     */
    private NewItemsTracker trackingSender = new NewItemsTracker();

    /**
     * Receives every URL and report, and also supplies the ids, base URLs and sender used to build
     * the request pixels.
     */
    private final TelemetryTracker adTracker;

    public AdEventTracker(TelemetryTracker adTracker) {
        this.adTracker = adTracker;
    }

    // Handles the ad events reported since the last call; only runs in the SECOND lifecycle state.
    private void dispatchAdEvent(@NonNull PlayerState p, @NonNull Properties o) {
        if (p.playState != PlayerState.Lifecycle.SECOND) {
            return;
        }
        // Only the list returned by collectNew is walked here; the full pending list is not
        // replayed.
        final List<AdState.AdEvent> events = trackingSender.collectNew(p.ad.pendingEvents);
        final VideoProperties video = o.playlistItem.video;
        final int videoIndex = o.playlist.currentIndex;
        // Set when AdVideoComplete is among the events, so the progress fed to view time below is
        // forced to 1.
        boolean adIsCompleted = false;
        for (final AdState.AdEvent event : events) {
            switch (event) {
                case AdStarted:
                    // In each case the third-party pixel URLs are sent first, then the matching
                    // report call, if there is one, goes to adTracker.
                    for (final String url : p.tracking.urls.startUrls) adTracker.sendUrl(url);
                    adTracker.reportAdStarted(
                            videoIndex, p.tracking.details.adUrl, p.tracking.details.adDescription, p.tracking.details.clickUrl, p.tracking.details.mediaUrl, p.tracking.adType, o.viewport.width,
                            o.viewport.height, o.isAutoplay,
                            video.uniqueVideoId,
                            p.tracking.transactionId, p.tracking.adKey);
                    break;
                case AdImpression:
                    for (final String url : p.tracking.urls.impressionUrls) adTracker.sendUrl(url);
                    break;
                case AdVideoComplete:
                    adIsCompleted = true;
                    for (final String url : p.tracking.urls.completeUrls) adTracker.sendUrl(url);
                    adTracker.reportAdFinished(
                            videoIndex, p.tracking.details.adUrl, p.tracking.details.adDescription, p.tracking.details.clickUrl, p.tracking.details.mediaUrl, p.tracking.adType, o.viewport.width,
                            o.viewport.height, o.isAutoplay,
                            video.uniqueVideoId,
                            p.tracking.transactionId, p.tracking.adKey);
                    break;
                case AdUserMinimize:
                    for (final String url : p.tracking.urls.minimizeUrls) adTracker.sendUrl(url);
                    break;
                case AdUserClose:
                    // When the ad supplies no close URLs, the default list is used instead. An
                    // empty closeUrls array therefore still produces close pixels if
                    // defaultCloseUrls has entries.
                    for (final String url : p.tracking.urls.closeUrls.length == 0 ? p.tracking.urls.defaultCloseUrls : p.tracking.urls.closeUrls) adTracker.sendUrl(url);
                    break;
                case AdClickThru:
                    for (final String url : p.tracking.urls.clickUrls) adTracker.sendUrl(url);
                    break;
                case AdSkipped:
                    for (final String url : p.tracking.urls.skipUrls) adTracker.sendUrl(url);
                    break;
                case AdUserAcceptInvitation:
                    // Same fallback as for close: an empty acceptUrls array switches to
                    // defaultAcceptUrls.
                    for (final String url : p.tracking.urls.acceptUrls.length == 0 ? p.tracking.urls.defaultAcceptUrls : p.tracking.urls.acceptUrls) adTracker.sendUrl(url);
                    break;


                case AdVideoStart:
                    for (final String url : p.tracking.urls.videoStartUrls) adTracker.sendUrl(url);
                    adTracker.reportAdStart(p.tracking.details.adDescription, video.uniqueVideoId);
                    break;
                case AdVideoFirstQuartile:
                    for (final String url : p.tracking.urls.firstQuartileUrls) adTracker.sendUrl(url);
                    // The integer argument is the quartile index: 1 here, 2 at the midpoint and 3
                    // at the third quartile.
                    adTracker.reportAdQuartile(o.playlist.currentIndex, p.tracking.details.adUrl, p.tracking.details.adDescription, p.tracking.details.clickUrl, p.tracking.details.mediaUrl, p.tracking.adType, o.viewport.width,
                            o.viewport.height, o.isAutoplay, 1,
                            o.playlistItem.video.uniqueVideoId,
                            p.tracking.transactionId, p.tracking.adKey);
                    break;
                case AdVideoMidpoint:
                    for (final String url : p.tracking.urls.midpointUrls) adTracker.sendUrl(url);
                    adTracker.reportAdQuartile(o.playlist.currentIndex, p.tracking.details.adUrl, p.tracking.details.adDescription, p.tracking.details.clickUrl, p.tracking.details.mediaUrl, p.tracking.adType, o.viewport.width,
                            o.viewport.height, o.isAutoplay, 2,
                            o.playlistItem.video.uniqueVideoId,
                            p.tracking.transactionId, p.tracking.adKey);
                    // The midpoint also sends a view report, in the same way onStateChanged does
                    // when progress first reaches 0.5.
                    adTracker.reportMrcAdView(
                            o.playlist.currentIndex,
                            p.tracking.details.adUrl,
                            p.tracking.adType,
                            o.isAutoplay,
                            "groupm",
                            o.playlistItem.video.uniqueVideoId);
                    break;
                case AdVideoThirdQuartile:
                    for (final String url : p.tracking.urls.thirdQuartileUrls) adTracker.sendUrl(url);
                    adTracker.reportAdQuartile(o.playlist.currentIndex, p.tracking.details.adUrl, p.tracking.details.adDescription, p.tracking.details.clickUrl, p.tracking.details.mediaUrl, p.tracking.adType, o.viewport.width,
                            o.viewport.height, o.isAutoplay, 3,
                            o.playlistItem.video.uniqueVideoId,
                            p.tracking.transactionId, p.tracking.adKey);
                    break;
                case AdPaused:
                    for (final String url : p.tracking.urls.pausedUrls) adTracker.sendUrl(url);
                    break;
                case AdResumed:
                    for (final String url : p.tracking.urls.resumedUrls) adTracker.sendUrl(url);
                    break;
                case AdError:
                    for (final String url : p.tracking.urls.errorUrls) adTracker.sendUrl(url);
                    // The message and the "load" phase are fixed, unlike onStateChanged, which
                    // takes the message and phase from the ErrorState.
                    adTracker.reportAdIssue(
                            o.playlist.currentIndex, p.tracking.details.adUrl, p.tracking.details.adDescription, p.tracking.details.clickUrl, p.tracking.details.mediaUrl, p.tracking.adType,
                            "Impossible to load VPAID ad.",
                            "load",
                            o.playlistItem.video.uniqueVideoId,
                            p.tracking.transactionId, p.tracking.adKey);
                    break;
                case AdVolumeChange:
                    // The mute state is read from the current snapshot when the event is
                    // processed, not recorded with the event itself.
                    if (p.ad.muted) {
                        for (final String url : p.tracking.urls.mutedUrls) adTracker.sendUrl(url);
                    } else {
                        for (final String url : p.tracking.urls.unmutedUrls) adTracker.sendUrl(url);
                    }
                    break;
            }
        }

        // Progress is derived from the remaining time. For example, adDuration 30 and
        // volumeThreshold 12 give 1 - 12/30 = 0.6. Double.MIN_VALUE in volumeThreshold maps to 0,
        // and a duration of 0 or less leaves progress null.
        Double adProgress = adIsCompleted ? 1.d : null;
        if (adProgress == null && p.ad.adDuration > 0.d) {
            if (p.ad.volumeThreshold == Double.MIN_VALUE) {
                adProgress = 0.d;
            } else {
                adProgress = 1.d - p.ad.volumeThreshold / p.ad.adDuration;
            }
        }
        // In the SECOND state only this call updates viewTimeTracker, because the update in
        // onStateChanged is skipped then. Each snapshot therefore updates it exactly once.
        if (viewTimeTracker.update(System.currentTimeMillis(), adProgress, p.ad.skippable, o.isSessionCompleted)) {
            // elapsedMillis is converted to seconds, so 4500 ms becomes 4.5, while adDuration is
            // passed as a float without scaling.
            adTracker.reportAdViewTime(
                    videoIndex, video.uniqueVideoId,
                    p.tracking.transactionId,
                    p.tracking.details.adDescription, p.tracking.adKey, viewTimeTracker.window.elapsedMillis / 1000f, (float) p.ad.adDuration);
        }
    }

    @Override
    public final void onStateChanged(@NonNull PlayerState p, @NonNull Properties o) {
        // Quartiles are only evaluated when the ad has timing data; with no time, nothing in this
        // block runs and the SeekQueue is left untouched.
        if (o.ad != null && o.ad.time != null) {
            final SeekQueue t = quartileTracker;
            final int quartile = o.ad.time.quartile;
            final String key = p.playback.adTag;
            // Cleared on every call so quartiles from an earlier snapshot are never sent again.
            t.values.clear();
            if (key != null) {
                // A different ad tag restarts the count, so each new ad reports its quartiles from
                // 1.
                if (!key.equals(t.label)) {
                    t.label = key;
                    t.count = 0;
                }
                // only the first three quartiles are reported here
                final int last = Math.min(quartile, 3);
                // Each missed quartile is filled in. With count 0 and quartile 2, values becomes
                // [1, 2] and count 2. A later quartile of 3 adds only [3]; a quartile of 4 is
                // capped to 3; a lower value adds nothing.
                if (last > t.count) {
                    for (int i = t.count + 1; i <= last; i++) t.values.add(i);
                    t.count = last;
                }
            }

            for (final int q : t.values) {
                adTracker.reportAdQuartile(o.playlist.currentIndex, p.tracking.details.adUrl, p.tracking.details.adDescription, p.tracking.details.clickUrl, p.tracking.details.mediaUrl, p.tracking.adType, o.viewport.width,
                        o.viewport.height, o.isAutoplay, q,
                        o.playlistItem.video.uniqueVideoId,
                        p.tracking.transactionId, p.tracking.adKey);
                // Each reported quartile also sends the pixel list for that quartile; there are
                // only three cases because values never holds more than 3.
                switch (q) {
                    case 1:
                        for (final String url : p.tracking.urls.firstQuartileUrls) adTracker.sendUrl(url);
                        break;
                    case 2:
                        for (final String url : p.tracking.urls.midpointUrls) adTracker.sendUrl(url);
                        break;
                    case 3:
                        for (final String url : p.tracking.urls.thirdQuartileUrls) adTracker.sendUrl(url);
                        break;
                }
            }
        }

        {
            // Computed before the stored value is overwritten, so fired reflects the false-to-true
            // change between the previous and current snapshot.
            final boolean fired = !clickTracker.enabled && o.ad.isAdClicked;
            clickTracker.enabled = o.ad.isAdClicked;
            if (fired) {
                for (final String url : p.tracking.urls.clickUrls) adTracker.sendUrl(url);
            }
        }

        // The following checks need video.uniqueVideoId, so they are skipped while no video is
        // set.
        if (o.playlistItem.video != null) {
            final AdProperties ad = o.ad;
            final int currentVideo = o.playlist.currentIndex;
            final VideoProperties video = o.playlistItem.video;
            {
                final StringHolder t = videoIdTracker;
                // Fires when the key goes from null to a value, or changes to another non-null
                // value. A change to null does not fire, but null is stored, so the same key
                // coming back later fires again.
                final boolean fired = t.value == null && p.tracking.adKey != null || t.value != null && p.tracking.adKey != null && !t.value.equals(p.tracking.adKey);
                t.value = p.tracking.adKey;
                if (fired) {
                    // Two flow pixels are sent in order, "win" then "loaded". Each nullable field
                    // is passed through nullToEmpty first.
                    adTracker.sender.sendUrlAt(adTracker.trackingUrl, adTracker.adEngineFlowUrl(currentVideo,
                            TelemetryTracker.nullToEmpty(p.tracking.details.adUrl), TelemetryTracker.nullToEmpty(p.tracking.adType),
                            TelemetryTracker.nullToEmpty(p.tracking.transactionId), TelemetryTracker.nullToEmpty(p.tracking.details.adDescription),
                            TelemetryTracker.nullToEmpty(p.tracking.details.clickUrl), o.viewport.width, o.viewport.height, o.isAutoplay,
                            "win", TelemetryTracker.nullToEmpty(p.tracking.details.mediaUrl), video.uniqueVideoId,
                            TelemetryTracker.nullToEmpty(p.tracking.adKey)));
                    adTracker.sender.sendUrlAt(adTracker.trackingUrl, adTracker.adEngineFlowUrl(currentVideo,
                            TelemetryTracker.nullToEmpty(p.tracking.details.adUrl), TelemetryTracker.nullToEmpty(p.tracking.adType),
                            TelemetryTracker.nullToEmpty(p.tracking.transactionId), TelemetryTracker.nullToEmpty(p.tracking.details.adDescription),
                            TelemetryTracker.nullToEmpty(p.tracking.details.clickUrl), o.viewport.width, o.viewport.height, o.isAutoplay,
                            "loaded", TelemetryTracker.nullToEmpty(p.tracking.details.mediaUrl), video.uniqueVideoId,
                            TelemetryTracker.nullToEmpty(p.tracking.adKey)));
                }
            }

            // With no ad time, -1 is passed as the progress.
            if (progressTracker.setIfChanged(p.tracking.adKey, ad.time == null ? -1d : ad.time.progress)) {
                adTracker.reportAdStarted(currentVideo, p.tracking.details.adUrl, p.tracking.details.adDescription, p.tracking.details.clickUrl, p.tracking.details.mediaUrl, p.tracking.adType, o.viewport.width,
                        o.viewport.height, o.isAutoplay,
                        video.uniqueVideoId,
                        p.tracking.transactionId, p.tracking.adKey);
                for (final String url : p.tracking.urls.impressionUrls) adTracker.sendUrl(url);
                for (final String url : p.tracking.urls.startUrls) adTracker.sendUrl(url);
                for (final String url : p.tracking.urls.videoStartUrls) adTracker.sendUrl(url);
                adTracker.reportAdStart(p.tracking.details.adDescription, video.uniqueVideoId);
            }

            {
                final TitleHolder2 t = completionTracker;
                final String adKey = p.tracking.adKey;
                final double progress = ad.time == null ? -1d : ad.time.progress;
                final boolean fired;
                // A null key clears the memory, so the same key can be reported as finished again
                // after a gap.
                if (adKey == null) {
                    t.value = null;
                    fired = false;
                } else if (!adKey.equals(t.value) && progress == 1.d) {
                    t.value = adKey;
                    fired = true;
                } else {
                    fired = false;
                }
                if (fired) {
                    adTracker.reportAdFinished(
                            currentVideo, p.tracking.details.adUrl, p.tracking.details.adDescription, p.tracking.details.clickUrl, p.tracking.details.mediaUrl, p.tracking.adType, o.viewport.width,
                            o.viewport.height, o.isAutoplay,
                            video.uniqueVideoId,
                            p.tracking.transactionId, p.tracking.adKey);
                    for (final String url : p.tracking.urls.completeUrls) adTracker.sendUrl(url);
                }
            }
        }

        {
            final ErrorHolder t = errorTracker;
            final ErrorState errorState = o.ad.errorState;
            // Compared by reference: the same error in consecutive snapshots is reported once. An
            // error that clears to null and then comes back is reported again.
            final boolean fired = errorState != null && errorState != t.error;
            t.error = errorState;
            if (fired) {
                adTracker.reportAdIssue(
                        o.playlist.currentIndex, p.tracking.details.adUrl, p.tracking.details.adDescription, p.tracking.details.clickUrl, p.tracking.details.mediaUrl, p.tracking.adType,
                        o.ad.errorState.name(),
                        o.ad.errorState == ErrorState.CONNECTION_ERROR ? "load" : "start",
                        o.playlistItem.video.uniqueVideoId,
                        p.tracking.transactionId, p.tracking.adKey);
                for (final String url : p.tracking.urls.errorUrls) adTracker.sendUrl(url);
            }
        }

        {
            final boolean fired;
            final DisplayToggles t = playbackStateTracker;
            final TimeProperties time = o.ad.time;
            final boolean playing = o.ad.isVideoStreamPlaying;
            // When time is missing or current has reached duration, visible is set to true and
            // enabled to false. This blocks a resume beacon at the end of an ad and on the first
            // frames of the next one, until it actually plays.
            if (time == null || time.current == time.duration) {
                t.visible = true;
                t.enabled = false;
            } else {
                if (playing) t.enabled = true;
            }
            // The assignment both stores playing and yields it, so the result is true only on a
            // change to playing. For example, visible true, then playing false stores false with
            // no beacon, and a later playing true fires resumed.
            fired = playing != t.visible && t.enabled ? (t.visible = playing) : false;
            if (fired) {
                for (final String url : p.tracking.urls.resumedUrls) adTracker.sendUrl(url);
            }
        }

        {
            final boolean fired;
            final PlaybackToggles t = streamStateTracker;
            final TimeProperties time = o.ad.time;
            final boolean playing = o.ad.isVideoStreamPlaying;
            // Same reset rule as the resume block, applied to this block's own holder.
            if (time == null || time.current == time.duration) {
                t.visible = true;
                t.enabled = false;
            } else {
                if (playing) t.enabled = true;
            }
            // The stored value is negated, so this fires only when playing changes to false, which
            // sends the paused pixels.
            fired = playing != t.visible && t.enabled ? (t.visible = playing) ? false : true : false;
            if (fired) {
                for (final String url : p.tracking.urls.pausedUrls) adTracker.sendUrl(url);
            }
        }
        // Outside the SECOND state view time is updated here from the ad time; in the SECOND state
        // dispatchAdEvent does it instead.
        if (p.playState != PlayerState.Lifecycle.SECOND) {
            final AdProperties adProperties = o.ad;
            if (viewTimeTracker.update(
                    System.currentTimeMillis(),
                    adProperties.time == null ? null : adProperties.time.progress,
                    adProperties.isVideoStreamPlaying,
                    o.isSessionCompleted)) {
                // Unlike dispatchAdEvent, the duration here is divided by 1000, so a 15000 ms ad
                // is reported as 15.
                adTracker.reportAdViewTime(
                        o.playlist.currentIndex,
                        o.playlistItem.video.uniqueVideoId,
                        p.tracking.transactionId,
                        p.tracking.details.adDescription, p.tracking.adKey, viewTimeTracker.window.elapsedMillis / 1000f, adProperties.time.duration / 1000f);
            }
        }

        {
            final AdProperties ad = o.ad;
            final int videoIndex = o.playlist.currentIndex;
            final VideoProperties video = o.playlistItem.video;
            final Counter t = adNumberTracker;
            final int value = ad.adNum;
            // Fires only on an increase. A sequence of 0, 1, 1 fires once; dropping to 0 and
            // rising to 1 again fires a second time.
            final boolean fired = value > t.value;
            t.value = value;
            if (fired) {
                final String adType = TelemetryTracker.nullToEmpty(p.tracking.adType);
                final String transactionId = TelemetryTracker.nullToEmpty(p.tracking.transactionId);
                // The parameters are collected into the request's params and joined with "&" into
                // the query string of a relative path.
                final QueryParams.TrackingAdRequest request = new QueryParams.TrackingAdRequest();
                QueryParams.putRequired(request.params, "app_id", adTracker.appId);
                QueryParams.putRequired(request.params, "bcid", adTracker.bcid);
                QueryParams.putRequired(request.params, "pid", adTracker.pid);
                QueryParams.putRequired(request.params, "at", adType);
                QueryParams.putOptional(request.params, "bid", adTracker.playlistId);
                // The video id comes from adTracker.videoIds at the current playlist index.
                QueryParams.putOptional(request.params, "vid", adTracker.videoIds[videoIndex]);
                QueryParams.putOptional(request.params, "asn", String.valueOf(ad.adNum));
                QueryParams.putOptional(request.params, "txid", transactionId);
                QueryParams.putOptional(request.params, "pt", adTracker.playerType);
                QueryParams.putOptional(request.params, "pv", adTracker.playerVersion);
                QueryParams.putOptional(request.params, "ps", adTracker.platformSupport);
                QueryParams.putOptional(request.params, "sid", adTracker.sessionId);
                QueryParams.putRequired(request.params, "r", adTracker.referringUrl);
                QueryParams.putOptional(request.params, "vvuid", video.uniqueVideoId);
                // A fresh Math.random() value is added to each pixel, so no two request URLs are
                // identical.
                QueryParams.putRequired(request.params, "cb", String.valueOf(Math.random()));
                QueryParams.putOptional(request.params, "m.fwsitesection", adTracker.siteSection);
                // The relative path is sent against adTracker.trackingUrl.
                adTracker.sender.sendUrlAt(adTracker.trackingUrl, "trk/ad-request.gif?" + QueryParams.join("&", request.params));
            }
        }

        {
            final FlagHolder t = midpointTracker;
            final boolean fired;
            TimeProperties timeProperties = o.ad.time;
            if (timeProperties == null) {
                t.enabled = false;
                fired = false;
            } else if (!t.enabled) {
                t.enabled = timeProperties.progress >= 0.5d;
                fired = t.enabled;
            } else {
                fired = false;
            }
            if (fired) {
                adTracker.reportMrcAdView(
                        o.playlist.currentIndex,
                        p.tracking.details.adUrl,
                        p.tracking.adType,
                        o.isAutoplay,
                        "groupm",
                        o.playlistItem.video.uniqueVideoId);
            }
        }

        {
            final AdEventData data = p.tracking;
            final VisibilityFlag t = requestTracker;
            final int state = data.state;
            final boolean fired;
            // IDLE rearms the latch; without it a second request would never be reported.
            if (state == AdEventData.AdEventState.IDLE) {
                t.visible = false;
            }
            // Fires once on entering ENGINE_REQUEST and not again while the state stays there or
            // moves on, until an IDLE snapshot clears the latch.
            fired = !t.visible && state == AdEventData.AdEventState.ENGINE_REQUEST ? (t.visible = true) : false;
            if (fired) {
                final VideoProperties video = o.playlistItem.video;
                final int videoIndex = o.playlist.currentIndex;
                final AdDetails details = data.details;

                // Two pixels go out for each request: this one to the tracking URL, and a smaller
                // one to the ad URL.
                final QueryParams.EngineRequest request = new QueryParams.EngineRequest();
                QueryParams.putRequired(request.params, "app_id", adTracker.appId);
                QueryParams.putRequired(request.params, "bcid", adTracker.bcid);
                QueryParams.putRequired(request.params, "pid", adTracker.pid);
                QueryParams.putRequired(request.params, "v", TelemetryTracker.nullToEmpty(details.adUrl));
                QueryParams.putRequired(request.params, "at", TelemetryTracker.nullToEmpty(p.tracking.adType));
                QueryParams.putOptional(request.params, "bid", adTracker.playlistId);
                QueryParams.putOptional(request.params, "vid", adTracker.videoIds[videoIndex]);
                QueryParams.putOptional(request.params, "pt", adTracker.playerType);
                QueryParams.putOptional(request.params, "pv", adTracker.playerVersion);
                QueryParams.putOptional(request.params, "ps", adTracker.platformSupport);
                QueryParams.putOptional(request.params, "sid", adTracker.sessionId);
                QueryParams.putOptional(request.params, "txid", TelemetryTracker.nullToEmpty(data.transactionId));
                QueryParams.putRequired(request.params, "r", adTracker.referringUrl);
                QueryParams.putOptional(request.params, "rid", TelemetryTracker.nullToEmpty(details.adDescription));
                QueryParams.putOptional(request.params, "rcid", TelemetryTracker.nullToEmpty(details.clickUrl));
                QueryParams.putOptional(request.params, "aen", TelemetryTracker.nullToEmpty(details.mediaUrl));
                QueryParams.putOptional(request.params, "vvuid", video.uniqueVideoId);
                QueryParams.putRequired(request.params, "cb", String.valueOf(Math.random()));
                QueryParams.putOptional(request.params, "m.fwsitesection", adTracker.siteSection);
                adTracker.sender.sendUrlAt(adTracker.trackingUrl, "trk/ad-engine-request.gif?" + QueryParams.join("&", request.params));

                // The ad-URL pixel carries uuid, which the tracking pixel does not, and leaves out
                // the session, player and engine fields.
                final QueryParams.AdsAdRequest adsRequest = new QueryParams.AdsAdRequest();
                QueryParams.putRequired(adsRequest.params, "app_id", adTracker.appId);
                QueryParams.putRequired(adsRequest.params, "pid", adTracker.pid);
                QueryParams.putOptional(adsRequest.params, "bcid", adTracker.bcid);
                QueryParams.putOptional(adsRequest.params, "bid", adTracker.playlistId);
                QueryParams.putOptional(adsRequest.params, "r", adTracker.referringUrl);
                QueryParams.putOptional(adsRequest.params, "rid", TelemetryTracker.nullToEmpty(details.adDescription));
                QueryParams.putOptional(adsRequest.params, "uuid", adTracker.uuid);
                QueryParams.putOptional(adsRequest.params, "vvuid", video.uniqueVideoId);
                QueryParams.putRequired(adsRequest.params, "cb", String.valueOf(Math.random()));
                QueryParams.putOptional(adsRequest.params, "m.fwsitesection", adTracker.siteSection);
                QueryParams.putOptional(adsRequest.params, "ps", adTracker.platformSupport);
                adTracker.sender.sendUrlAt(adTracker.adUrl, "ads/ad-request.gif?" + QueryParams.join("&", adsRequest.params));
            }
        }
        {
            final AdEventData data = p.tracking;
            final ReadyFlag t = responseTracker;
            final int state = data.state;
            final boolean fired;
            if (state == AdEventData.AdEventState.IDLE) {
                t.active = false;
            }
            // Same latch pattern as the request block, keyed on ENGINE_RESPONSE.
            fired = !t.active && state == AdEventData.AdEventState.ENGINE_RESPONSE ? (t.active = true) : false;
            if (fired) {
                final VideoProperties video = o.playlistItem.video;
                final int videoIndex = o.playlist.currentIndex;
                final AdDetails details = data.details;
                // No exception maps to "yes", a SocketTimeoutException to "timeout", and any other
                // exception to "no".
                final String responseStatus = data.exception == null ? "yes" : data.exception instanceof SocketTimeoutException ? "timeout" : "no";
                // KIND_ONE maps to 1, KIND_TWO to 2, and every other kind, including null, to 0.
                final int responseErrorType = data.errorKind == AdEventData.ResponseErrorKind.KIND_ONE ? 1 : data.errorKind == AdEventData.ResponseErrorKind.KIND_TWO ? 2 : 0;
                // The timeout value is a fixed 500 and is only used when the status is "timeout".
                final long timeoutMillis = responseStatus.equals("timeout") ? 500L : 0L;

                final QueryParams.EngineResponse response = new QueryParams.EngineResponse();
                QueryParams.putRequired(response.params, "app_id", adTracker.appId);
                QueryParams.putRequired(response.params, "bcid", adTracker.bcid);
                QueryParams.putRequired(response.params, "pid", adTracker.pid);
                QueryParams.putRequired(response.params, "v", TelemetryTracker.nullToEmpty(details.adUrl));
                QueryParams.putRequired(response.params, "at", TelemetryTracker.nullToEmpty(p.tracking.adType));
                QueryParams.putRequired(response.params, "ar", responseStatus);
                QueryParams.putOptional(response.params, "bid", adTracker.playlistId);
                QueryParams.putOptional(response.params, "aert", String.valueOf(data.responseTimeMillis));
                QueryParams.putOptional(response.params, "vid", adTracker.videoIds[videoIndex]);
                QueryParams.putOptional(response.params, "ft", String.valueOf(responseErrorType));
                QueryParams.putOptional(response.params, "pt", adTracker.playerType);
                QueryParams.putOptional(response.params, "pv", adTracker.playerVersion);
                QueryParams.putOptional(response.params, "ps", adTracker.platformSupport);
                QueryParams.putOptional(response.params, "sid", adTracker.sessionId);
                QueryParams.putOptional(response.params, "txid", TelemetryTracker.nullToEmpty(data.transactionId));
                QueryParams.putRequired(response.params, "r", adTracker.referringUrl);
                QueryParams.putOptional(response.params, "rid", TelemetryTracker.nullToEmpty(details.adDescription));
                QueryParams.putOptional(response.params, "rcid", TelemetryTracker.nullToEmpty(details.clickUrl));
                // A null value is passed unless the status is "timeout", so the parameter only
                // carries the fixed timeout value in that case.
                QueryParams.putOptional(response.params, "to", responseStatus.equals("timeout") ? String.valueOf(timeoutMillis) : null);
                QueryParams.putOptional(response.params, "aen", TelemetryTracker.nullToEmpty(details.mediaUrl));
                QueryParams.putOptional(response.params, "vvuid", video.uniqueVideoId);
                QueryParams.putRequired(response.params, "cb", String.valueOf(Math.random()));
                QueryParams.putOptional(response.params, "m.fwsitesection", adTracker.siteSection);
                adTracker.sender.sendUrlAt(adTracker.trackingUrl, "trk/ad-engine-response.gif?" + QueryParams.join("&", response.params));
            }
        }

        // Runs last, so the beacons from the change checks above go out before those from the
        // event list. Its view-time update, which only happens in the SECOND state, follows all of
        // them.
        dispatchAdEvent(p, o);
    }

}
