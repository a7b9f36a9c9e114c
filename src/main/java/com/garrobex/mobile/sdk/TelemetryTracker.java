/*
 * Builds tracking pixel requests for playback, display and ad events and hands each to a UrlSender
 * as a base URL plus a relative "path.gif?query" string. Identity values such as app id, pid,
 * bcid, session and player details are copied once from the TrackingContext in the constructor,
 * while each callback supplies the per-event values. Methods taking an index use it to pick the
 * current video's entry from videoIds and, where used, vcids, mpids and mediaFileHosts, so those
 * arrays must line up and the index must lie within them. Most requests go to trackingUrl;
 * reportAdStart targets adUrl and sendUrl passes a complete URL through.
 */
package com.garrobex.mobile.sdk;

import android.media.AudioManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.garrobex.mobile.sdk.player.VideoProviderResponse;

import java.util.Locale;

public final class TelemetryTracker implements
    VideoChangeObserver.VideoChangeListener,
    DecileObserver.DecileListener,
    VideoPlayObserver.VideoPlayListener,
    DisplayEventObserver.DisplayListener,
    VideoDecileObserver.VideoDecileListener,
    ContextStartedObserver.ContextStartedListener,
    HeartbeatObserver.HeartbeatListener,
    Video3SecObserver.Video3SecListener,
    SlotOpportunityObserver.SlotOpportunityListener {

    /**
     * Read at send time through currentTime() to fill playerTime on the video time, play, decile
     * and quartile pixels.
     */
    @NonNull
    public final PlayerClock playerPosition;
    @NonNull
    private final ConnectivityMonitor settings;
    /**
     * Supplies the AudioManager read by volumePercent.
     */
    @NonNull
    private final DeviceInfo services;
    @NonNull
    public final UrlSender sender;
    /**
     * Base URL for every pixel built here except the ad-start one.
     */
    @NonNull
    public final String trackingUrl;
    /**
     * Base URL used only by reportAdStart.
     */
    @NonNull
    public final String adUrl;
    @NonNull
    public final String appId;
    @NonNull
    public final String pid;
    @NonNull
    public final String bcid;
    @NonNull
    public final String uuid;
    @NonNull
    public final String playerType;
    @NonNull
    public final String platformSupport;
    /**
     * Not final, so this array and vcids and mpids can be replaced after construction; all three
     * are read with the same per-video index.
     */
    @NonNull
    public String[] videoIds;
    /**
     * May be null; read only through mediaFileHost, which then returns null instead of indexing.
     */
    @Nullable
    private final String[] mediaFileHosts;
    /**
     * playlistId, siteSection and apid may be null and are passed to the builders as they are,
     * unlike the ad fields that go through nullToEmpty.
     */
    @Nullable
    public final String playlistId;
    @Nullable
    public final String siteSection;
    @NonNull
    public final String referringUrl;
    @NonNull
    public final String videoPlayType;
    @NonNull
    public final String playerVersion;
    @NonNull
    public final String sessionId;
    @Nullable
    private final String apid;
    @NonNull
    public String[] vcids;
    @NonNull
    public String[] mpids;

    /**
     * Every value is read from trackingInfo once here; the arrays are stored by reference, not
     * copied.
     */
    public TelemetryTracker(
        @NonNull UrlSender telemetryService,
        @NonNull VideoProviderResponse.TrackingContext trackingInfo,
        @NonNull ConnectivityMonitor platformSettings,
        @NonNull PlayerClock playerPosition,
        @NonNull DeviceInfo services) {

        sender = telemetryService;
        trackingUrl = trackingInfo.trkUrl;
        adUrl = trackingInfo.adUrl;
        appId = trackingInfo.appId;
        pid = trackingInfo.pid;
        bcid = trackingInfo.bcid;
        uuid = trackingInfo.uuid;
        playerType = trackingInfo.playerType;
        platformSupport = trackingInfo.platformSupport;
        videoIds = trackingInfo.videoIds;
        mediaFileHosts = trackingInfo.mediaFileHosts;
        playlistId = trackingInfo.playlistId;
        siteSection = trackingInfo.siteSection;
        referringUrl = trackingInfo.referringUrl;
        videoPlayType = trackingInfo.videoPlayType;
        playerVersion = trackingInfo.playerVersion;
        sessionId = trackingInfo.sessionId;
        apid = trackingInfo.apid;
        vcids = trackingInfo.vcids;
        mpids = trackingInfo.mpids;

        settings = platformSettings;

        this.playerPosition = playerPosition;

        this.services = services;
    }

    /**
     * Muted gives 0 without touching AudioManager; otherwise integer math on the music stream,
     * e.g. volume 7 of max 15 gives 700 / 15 = 46, truncated.
     */
    private int volumePercent(final boolean muted) {
        return muted ? 0 : services.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100
            / services.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Returns the host for the video at index, or null when no host array was supplied.
     */
    @Nullable
    private String mediaFileHost(final int index) {
        return mediaFileHosts == null ? null : mediaFileHosts[index];
    }

    /**
     * Returns only the relative path and query, without a base URL; the ad quartile, started and
     * finished reports send it to trackingUrl. A width or height of 0 goes to the builder as null,
     * skippable becomes "true" or "false", and each call adds a fresh Math.random value.
     */
    @NonNull
    public String adEngineFlowUrl(
        final int index,
        @NonNull final String adSystem,
        @NonNull final String clickUrl,
        @Nullable final String creativeId,
        @Nullable final String adDescription,
        @Nullable final String adId,
        final int adWidth,
        final int adHeight,
        final boolean skippable,
        @NonNull final String eventName,
        @Nullable final String adTitle,
        @NonNull final String mvsUrl,
        @NonNull final String vendor) {

        // The builder's params are joined with "&" and appended after the fixed path and "?".
        return "trk/ad-engine-flow.gif?" + UrlParams.join("&", new UrlParams.AdEngineFlow()
            .appId(appId)
            .pid(pid)
            .bcid(bcid)
            .videoId(videoIds[index])
            .adSystem(adSystem)
            .clickUrl(clickUrl)
            .playlistId(playlistId)
            .playerType(playerType)
            .playerVersion(playerVersion)
            .platformSupport(platformSupport)
            .sessionId(sessionId)
            .creativeId(creativeId)
            .adDescription(adDescription)
            .adId(adId)
            .referringUrl(referringUrl)
            .adWidth(adWidth == 0 ? null : String.valueOf(adWidth))
            .adHeight(adHeight == 0 ? null : String.valueOf(adHeight))
            .skippable(String.valueOf(skippable))
            .eventName(eventName)
            .adTitle(adTitle)
            .vendor(vendor)
            .mvsUrl(mvsUrl)
            .random(String.valueOf(Math.random()))
            .siteSection(siteSection)
            .params);

    }

    /**
     * Sends an MRC ad view pixel for the video at index; a null creative id or name is sent as an
     * empty string and mute as "true" or "false".
     */
    public void reportMrcAdView(
        final int index,
        @Nullable final String creativeId,
        @Nullable final String creativeName,
        final boolean mute,
        @NonNull final String vendor,
        @NonNull final String digitivaId) {

        sender.sendUrlAt(trackingUrl, "trk/mrc-ad-view.gif?" + UrlParams.join("&", new UrlParams.MrcAdView()
            .appId(appId)
            .pid(pid)
            .bcid(bcid)
            .videoId(videoIds[index])
            .creativeId(nullToEmpty(creativeId))
            .creativeName(nullToEmpty(creativeName))
            .playlistId(playlistId)
            .playerType(playerType)
            .playerVersion(playerVersion)
            .sessionId(sessionId)
            .referringUrl(referringUrl)
            .mute(String.valueOf(mute))
            .vendor(vendor)
            .digitivaId(digitivaId)
            .random(String.valueOf(Math.random()))
            .siteSection(siteSection)
            .params));

    }

    /**
     * Carries only session-level fields and takes no index, so it reads none of the per-video
     * arrays.
     */
    @Override
    public void onImpression() {
        sender.sendUrlAt(trackingUrl, "trk/impression.gif?" + UrlParams.join("&", new UrlParams.Impression()
            .appId(appId)
            .pid(pid)
            .bcid(bcid)
            .referringUrl(referringUrl)
            .playlistId(playlistId)
            .playerType(playerType)
            .sessionId(sessionId)
            .random(String.valueOf(Math.random()))
            .siteSection(siteSection)
            .params));
    }

    /**
     * bucket and percentComplete are formatted with four decimals in Locale.ENGLISH so the decimal
     * mark is a period on any device, e.g. 0.25f becomes "0.2500"; a null percentComplete is
     * passed as null.
     */
    @Override
    public void onVideoTime(
        final int index,
        final float bucket,
        @Nullable final Double percentComplete,
        @Nullable final String urlTag) {

        sender.sendUrlAt(trackingUrl, "trk/video-time.gif?" + UrlParams.join("&", new UrlParams.VideoTime()
            .appId(appId)
            .pid(pid)
            .bcid(bcid)
            .videoId(videoIds[index])
            .videoIndex(String.valueOf(index))
            .playlistId(playlistId)
            .videoPlayType(videoPlayType)
            .bucket(String.format(Locale.ENGLISH, "%.4f", bucket))
            .percentComplete(percentComplete == null ? null : String.format(Locale.ENGLISH, "%.4f", percentComplete))
            .playerType(playerType)
            .playerVersion(playerVersion)
            .sessionId(sessionId)
            .referringUrl(referringUrl)
            .vcid(vcids[index])
            .mpid(mpids[index])
            .playerTime(playerPosition.currentTime())
            .urlTag(urlTag)
            .random(String.valueOf(Math.random()))
            .siteSection(siteSection)
            .params));
    }

    /**
     * playTime and totalTime are sent as plain integer strings and controlType unchanged,
     * alongside the per-video ids for index.
     */
    @Override
    public void onVideoPlay(
        final int index,
        final int playTime,
        final int totalTime,
        @NonNull final String controlType) {

        sender.sendUrlAt(trackingUrl, "trk/video-play.gif?" + UrlParams.join("&", new UrlParams.VideoPlay()
            .appId(appId)
            .pid(pid)
            .videoId(videoIds[index])
            .videoIndex(String.valueOf(index))
            .playlistId(playlistId)
            .bcid(bcid)
            .videoPlayType(videoPlayType)
            .playTime(String.valueOf(playTime))
            .totalTime(String.valueOf(totalTime))
            .playerType(playerType)
            .playerVersion(playerVersion)
            .sessionId(sessionId)
            .referringUrl(referringUrl)
            .vcid(vcids[index])
            .mpid(mpids[index])
            .playerTime(playerPosition.currentTime())
            .controlType(controlType)
            .random(String.valueOf(Math.random()))
            .siteSection(siteSection)
            .params));
    }

    /**
     * Takes no video index, so no per-video array is read; display mode, player state and time
     * position are sent as decimal strings.
     */
    @Override
    public void onDisplay(final int displayMode, final int playerState, final long timePosition, @NonNull final String transitionType) {
        sender.sendUrlAt(trackingUrl, "trk/display.gif?" + UrlParams.join("&", new UrlParams.Display()
            .appId(appId)
            .pid(pid)
            .bcid(bcid)
            .playlistId(playlistId)
            .sessionId(sessionId)
            .displayMode(String.valueOf(displayMode))
            .playerState(String.valueOf(playerState))
            .timePosition(String.valueOf(timePosition))
            .playerType(playerType)
            .referringUrl(referringUrl)
            .playerVersion(playerVersion)
            .transitionType(transitionType)
            .random(String.valueOf(Math.random()))
            .siteSection(siteSection)
            .params));
    }

    /**
     * The decile number is sent exactly as given; no range check happens here.
     */
    @Override
    public void onDecileReached(final int index, final int decile, @NonNull final String urlTag) {
        sender.sendUrlAt(trackingUrl, "trk/video-decile.gif?" + UrlParams.join("&", new UrlParams.VideoDecile()
            .appId(appId)
            .pid(pid)
            .bcid(bcid)
            .videoId(videoIds[index])
            .videoIndex(String.valueOf(index))
            .decile(String.valueOf(decile))
            .playlistId(playlistId)
            .playerVersion(playerVersion)
            .sessionId(sessionId)
            .videoPlayType(videoPlayType)
            .playerType(playerType)
            .referringUrl(referringUrl)
            .vcid(vcids[index])
            .mpid(mpids[index])
            .playerTime(playerPosition.currentTime())
            .urlTag(urlTag)
            .random(String.valueOf(Math.random()))
            .siteSection(siteSection)
            .params));
    }

    /**
     * Same fields as the decile pixel, with the quartile number in place of the decile.
     */
    @Override
    public void onVideoQuartile(final int index, final int quartile, @NonNull final String urlTag) {
        sender.sendUrlAt(trackingUrl, "trk/video-quartile.gif?" + UrlParams.join("&", new UrlParams.VideoQuartile()
            .appId(appId)
            .pid(pid)
            .bcid(bcid)
            .videoId(videoIds[index])
            .videoIndex(String.valueOf(index))
            .playlistId(playlistId)
            .quartile(String.valueOf(quartile))
            .playerVersion(playerVersion)
            .sessionId(sessionId)
            .videoPlayType(videoPlayType)
            .playerType(playerType)
            .referringUrl(referringUrl)
            .vcid(vcids[index])
            .mpid(mpids[index])
            .playerTime(playerPosition.currentTime())
            .urlTag(urlTag)
            .random(String.valueOf(Math.random()))
            .siteSection(siteSection)
            .params));
    }

    /**
     * Reports a video change as a context-started pixel for the video at index, tagged with
     * urlTag.
     */
    @Override
    public void onVideoChanged(final int index, @NonNull final String urlTag) {
        sender.sendUrlAt(trackingUrl, "trk/context-started.gif?" + UrlParams.join("&", new UrlParams.ContextStarted()
            .appId(appId)
            .pid(pid)
            .bcid(bcid)
            .videoId(videoIds[index])
            .videoIndex(String.valueOf(index))
            .playlistId(playlistId)
            .playerType(playerType)
            .playerVersion(playerVersion)
            .referringUrl(referringUrl)
            .vcid(vcids[index])
            .mpid(mpids[index])
            .sessionId(sessionId)
            .urlTag(urlTag)
            .random(String.valueOf(Math.random()))
            .siteSection(siteSection)
            .params));
    }

    /**
     * Goes to the lstr/ path instead of trk/. Progress uses five decimals in Locale.ENGLISH, e.g.
     * 0.123456 becomes "0.12346", and volume is read from AudioManager when the heartbeat is sent
     * unless mute is true.
     */
    @Override
    public void onHeartbeat(final int index, @NonNull final String heartbeatType,
                            final int buffering,
                            final int dropped,
                            final int bitrate,
                            final int sourceWidth,
                            final int sourceHeight,
                            @Nullable final Double progress,
                            final boolean mute) {
        sender.sendUrlAt(trackingUrl, "lstr/heartbeat.gif?" + UrlParams.join("&", new UrlParams.Heartbeat()
            .pid(pid)
            .playlistId(playlistId)
            .videoId(videoIds[index])
            .bcid(bcid)
            .referringUrl(referringUrl)
            .playerType(playerType)
            .playerVersion(playerVersion)
            .sessionId(sessionId)
            .heartbeatType(heartbeatType)
            .appId(appId)
            .buffering(String.valueOf(buffering))
            .dropped(String.valueOf(dropped))
            .videoIndex(String.valueOf(index))
            .bitrate(String.valueOf(bitrate))
            .sourceWidth(String.valueOf(sourceWidth))
            .videoPlayType(videoPlayType)
            .sourceHeight(String.valueOf(sourceHeight))
            .progress(progress == null ? null : String.format(Locale.ENGLISH, "%.5f", progress))
            .mediaFileHost(mediaFileHost(index))
            .volume(String.valueOf(volumePercent(mute)))
            .apid(apid)
            .siteSection(siteSection)
            .random(String.valueOf(Math.random()))
            .params));

    }

    /**
     * Shares the heartbeat's progress and volume handling and media file host lookup, with width
     * and height sent as integer strings.
     */
    @Override
    public void onVideo3Sec(final int index,
                            @NonNull final String urlTag,
                            final int width,
                            final int height,
                            @Nullable final Double progress,
                            final boolean mute) {
        sender.sendUrlAt(trackingUrl, "trk/video-3sec.gif?" + UrlParams.join("&", new UrlParams.Video3Sec()
            .playlistId(playlistId)
            .pid(pid)
            .bcid(bcid)
            .videoId(videoIds[index])
            .playerVersion(playerVersion)
            .sessionId(sessionId)
            .videoIndex(String.valueOf(index))
            .referringUrl(referringUrl)
            .vcid(vcids[index])
            .mpid(mpids[index])
            .videoPlayType(videoPlayType)
            .playerType(playerType)
            .random(String.valueOf(Math.random()))
            .appId(appId)
            .urlTag(urlTag)
            .mediaFileHost(mediaFileHost(index))
            .progress(progress == null ? null : String.format(Locale.ENGLISH, "%.5f", progress))
            .width(String.valueOf(width))
            .height(String.valueOf(height))
            .volume(String.valueOf(volumePercent(mute)))
            .apid(apid)
            .siteSection(siteSection)
            .params));
    }

    /**
     * slotOpportunity is used as the index into videoIds. A slotNumber of 0 is passed as null, and
     * enabled is always "true".
     */
    @Override
    public void onSlotOpportunity(final int slotOpportunity,
                                  @NonNull final String slotType,
                                  final int slotNumber,
                                  @NonNull final String ssai,
                                  @NonNull final String slotId,
                                  @NonNull final String slotDuration) {

        sender.sendUrlAt(trackingUrl, "trk/slot-opp.gif?" + UrlParams.join("&", new UrlParams.SlotOpportunity()
            .appId(appId)
            .pid(pid)
            .bcid(bcid)
            .videoId(videoIds[slotOpportunity])
            .playlistId(playlistId)
            .playerType(playerType)
            .playerVersion(playerVersion)
            .platformSupport(platformSupport)
            .referringUrl(referringUrl)
            .sessionId(sessionId)
            .slotType(slotType)
            .random(String.valueOf(Math.random()))
            .siteSection(siteSection)
            .ssai(ssai)
            .random(String.valueOf(Math.random()))
            .enabled("true")
            .slotNumber(slotNumber == 0 ? null : String.valueOf(slotNumber))
            .slotId(slotId)
            .slotDuration(slotDuration)
            .params));

    }

    /**
     * Seconds are floats turned into text with String.valueOf, e.g. 12.5f becomes "12.5"; null ad,
     * creative and system ids become empty strings.
     */
    public void reportAdViewTime(
        final int index,
        @NonNull final String eventType,
        @Nullable final String adId,
        @Nullable final String creativeId,
        @Nullable final String adSystem,
        final float viewedSeconds,
        final float durationSeconds) {

        sender.sendUrlAt(trackingUrl, "trk/ad-view-time.gif?" + UrlParams.join("&", new UrlParams.AdViewTime()
            .appId(appId)
            .bcid(bcid)
            .playlistId(playlistId)
            .pid(pid)
            .videoId(videoIds[index])
            .sessionId(sessionId)
            .enabled("true")
            .playerType(playerType)
            .playerVersion(playerVersion)
            .eventType(eventType)
            .adId(nullToEmpty(adId))
            .creativeId(nullToEmpty(creativeId))
            .adSystem(nullToEmpty(adSystem))
            .viewedSeconds(String.valueOf(viewedSeconds))
            .referringUrl(referringUrl)
            .random(String.valueOf(Math.random()))
            .durationSeconds(String.valueOf(durationSeconds))
            .siteSection(siteSection)
            .params));

    }

    /**
     * Builds the ad-engine-flow URL with event name "q" plus the quartile, e.g. quartile 2 gives
     * "q2", and sends it to trackingUrl. Every nullable string goes through nullToEmpty first, so
     * adEngineFlowUrl never receives null for them.
     */
    public void reportAdQuartile(
        final int index,
        @Nullable final String adSystem,
        @Nullable final String adDescription,
        @Nullable final String adId,
        @Nullable final String adTitle,
        @Nullable final String clickUrl,
        final int adWidth,
        final int adHeight,
        final boolean skipBtnVis,
        final int quartile,
        @NonNull final String mvsUrl,
        @Nullable final String creativeId,
        @Nullable final String vendor) {

        sender.sendUrlAt(trackingUrl, adEngineFlowUrl(
            index,
            nullToEmpty(adSystem),
            nullToEmpty(clickUrl),
            nullToEmpty(creativeId),
            nullToEmpty(adDescription),
            nullToEmpty(adId),
            adWidth,
            adHeight,
            skipBtnVis,
            "q" + quartile,
            nullToEmpty(adTitle),
            mvsUrl,
            nullToEmpty(vendor)));

    }

    /**
     * Same path as reportAdQuartile, with the fixed event name "started".
     */
    public void reportAdStarted(
        final int index,
        @Nullable final String adSystem,
        @Nullable final String adDescription,
        @Nullable final String adId,
        @Nullable final String adTitle,
        @Nullable final String clickUrl,
        final int adWidth,
        final int adHeight,
        final boolean skipBtnVis,
        @NonNull final String mvsUrl,
        @Nullable final String creativeId,
        @Nullable final String vendor) {

        sender.sendUrlAt(trackingUrl, adEngineFlowUrl(
            index,
            nullToEmpty(adSystem),
            nullToEmpty(clickUrl),
            nullToEmpty(creativeId),
            nullToEmpty(adDescription),
            nullToEmpty(adId),
            adWidth,
            adHeight,
            skipBtnVis,
            "started",
            nullToEmpty(adTitle),
            mvsUrl,
            nullToEmpty(vendor)));

    }

    /**
     * Same path as reportAdQuartile, with the fixed event name "finished".
     */
    public void reportAdFinished(
        final int index,
        @Nullable final String adSystem,
        @Nullable final String adDescription,
        @Nullable final String adId,
        @Nullable final String adTitle,
        @Nullable final String clickUrl,
        final int adWidth,
        final int adHeight,
        final boolean skipBtnVis,
        @NonNull final String mvsUrl,
        @Nullable final String creativeId,
        @Nullable final String vendor) {

        sender.sendUrlAt(trackingUrl, adEngineFlowUrl(
            index,
            nullToEmpty(adSystem),
            nullToEmpty(clickUrl),
            nullToEmpty(creativeId),
            nullToEmpty(adDescription),
            nullToEmpty(adId),
            adWidth,
            adHeight,
            skipBtnVis,
            "finished",
            nullToEmpty(adTitle),
            mvsUrl,
            nullToEmpty(vendor)));

    }

    /**
     * Builds its own ad-issue pixel rather than using adEngineFlowUrl, adding error code, error
     * value and event description; nullable ad fields are sent as empty strings.
     */
    public void reportAdIssue(
        final int index,
        @Nullable final String adSystem,
        @Nullable final String adDescription,
        @Nullable final String adId,
        @Nullable final String adTitle,
        @Nullable final String clickUrl,
        @NonNull final String eventName,
        @NonNull final String eventErrorCode,
        @NonNull final String eventErrorValue,
        @Nullable final String creativeId,
        @Nullable final String eventDescription) {

        sender.sendUrlAt(trackingUrl, "trk/ad-issue.gif?" + UrlParams.join("&", new UrlParams.AdIssue()
            .appId(appId)
            .pid(pid)
            .bcid(bcid)
            .videoId(videoIds[index])
            .adSystem(nullToEmpty(adSystem))
            .clickUrl(nullToEmpty(clickUrl))
            .playlistId(playlistId)
            .playerType(playerType)
            .playerVersion(playerVersion)
            .platformSupport(platformSupport)
            .sessionId(sessionId)
            .creativeId(nullToEmpty(creativeId))
            .adDescription(nullToEmpty(adDescription))
            .adId(nullToEmpty(adId))
            .eventName(eventName)
            .referringUrl(referringUrl)
            .errorCode(eventErrorCode)
            .adTitle(nullToEmpty(adTitle))
            .eventDescription(nullToEmpty(eventDescription))
            .errorValue(eventErrorValue)
            .random(String.valueOf(Math.random()))
            .siteSection(siteSection)
            .params));

    }

    /**
     * The only pixel sent to adUrl and the only one carrying uuid; adSystem is non-null here, so
     * only creativeId goes through nullToEmpty.
     */
    public void reportAdStart(@Nullable String creativeId, @NonNull String adSystem) {
        sender.sendUrlAt(adUrl, "ads/ad-start.gif?" + UrlParams.join("&", new UrlParams.AdStart()
            .appId(appId)
            .pid(pid)
            .bcid(bcid)
            .playlistId(playlistId)
            .referringUrl(referringUrl)
            .creativeId(nullToEmpty(creativeId))
            .uuid(uuid)
            .adSystem(adSystem)
            .random(String.valueOf(Math.random()))
            .siteSection(siteSection)
            .platformSupport(platformSupport)
            .params));
    }

    /**
     * Hands a complete URL straight to the sender with no added parameters or random value.
     */
    public void sendUrl(@NonNull String url) {
        sender.sendUrl(url);
    }

    /**
     * Public and static so callers outside this class can apply the same null handling before
     * building URLs.
     */
    public static String nullToEmpty(@Nullable String value) {
        return value == null ? "" : value;
    }

}
