/*
 * Keeps a player's mutable state in an AdSession and republishes it to listeners after every
 * change. Each public action edits controller.state, then calls notifyStateChanged. That call runs
 * updateProps, which derives a Properties snapshot for the content item, the ad, the VPAID ad, the
 * camera, the viewport and the session. The snapshot then goes to AdEventListener updaters, then
 * PlayerStateObserver observers, then the optional AdScheduler. Two Properties objects are reused
 * in turn, so a snapshot is overwritten two notifications after it was published. A built-in
 * observer can skip to the next playlist item when a content error appears.
 */
package com.garrobex.mobile.sdk.player;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.garrobex.mobile.sdk.AdEventListener;
import com.garrobex.mobile.sdk.AdMetadata;
import com.garrobex.mobile.sdk.AdPlaybackHandler;
import com.garrobex.mobile.sdk.AdResult;
import com.garrobex.mobile.sdk.AdScheduler;
import com.garrobex.mobile.sdk.AdSession;
import com.garrobex.mobile.sdk.AdState;
import com.garrobex.mobile.sdk.GeoCoordinates;
import com.garrobex.mobile.sdk.PlaybackHandler2;
import com.garrobex.mobile.sdk.PlaybackPosition;
import com.garrobex.mobile.sdk.PlaybackState;
import com.garrobex.mobile.sdk.PlayerAdCallbacks;
import com.garrobex.mobile.sdk.PlayerState;
import com.garrobex.mobile.sdk.Preconditions;
import com.garrobex.mobile.sdk.SeekState;
import com.garrobex.mobile.sdk.TimeUpdater;
import com.garrobex.mobile.sdk.VideoSizeHandler;
import com.garrobex.mobile.sdk.player.listener.ErrorListener;
import com.garrobex.mobile.sdk.player.model.AdInfo;
import com.garrobex.mobile.sdk.player.model.ErrorState;
import com.garrobex.mobile.sdk.player.model.PlayerModel;
import com.garrobex.mobile.sdk.player.model.PlaylistItem;
import com.garrobex.mobile.sdk.player.model.VideoModel;
import com.garrobex.mobile.sdk.player.model.properties.AdProperties;
import com.garrobex.mobile.sdk.player.model.properties.CameraProperties;
import com.garrobex.mobile.sdk.player.model.properties.PlaylistItemProperties;
import com.garrobex.mobile.sdk.player.model.properties.PlaylistProperties;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.SessionProperties;
import com.garrobex.mobile.sdk.player.model.properties.SubtitlesProperties;
import com.garrobex.mobile.sdk.player.model.properties.TimeProperties;
import com.garrobex.mobile.sdk.player.model.properties.VideoProperties;
import com.garrobex.mobile.sdk.player.model.properties.ViewportProperties;
import com.garrobex.mobile.sdk.player.model.properties.VoidVideoProperties;
import com.garrobex.mobile.sdk.player.model.properties.VpaidAdProperties;
import com.garrobex.mobile.sdk.renderer.AudioTrack;
import com.garrobex.mobile.sdk.renderer.TextTrack;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Player {

    /**
     * Registered observers in registration order; duplicates by equals are rejected in
     * addPlayerStateObserver.
     */
    @NonNull
    private final LinkedList<PlayerStateObserver> observers = new LinkedList<>();

    /**
     * Two reusable snapshots. updateProps writes the one not published last time, and
     * getProperties returns the one written most recently.
     */
    @NonNull
    private final Properties[] propertyBuffer = new Properties[2];

    /**
     * Owns the raw PlayerState that every action mutates and updateProps reads.
     */
    @NonNull
    public final AdSession controller;

    @NonNull
    final PlaybackHandler2 videoSizeHandler;

    @NonNull
    final PlaybackHandler2 adPlaybackHandler;

    /**
     * Uses a fresh VvuidGenerator, which supplies the contentId given to each newly selected
     * playlist item.
     */
    public Player(@NonNull PlayerModel model) {
        this(model, new VvuidGenerator());
    }

    /**
     * Order matters here. Both buffers must exist before the first notifyStateChanged, because
     * updateProps writes into them, and the handlers get this before any snapshot exists. The
     * first notify runs before any observer is registered, so it only builds the initial snapshot
     * (activeIndex goes from 0 to 1). The built-in observer then receives that snapshot on
     * registration.
     */
    public Player(@NonNull PlayerModel model, @NonNull VvuidGenerator vvuidGenerator) {
        controller = new AdSession(model, vvuidGenerator);
        propertyBuffer[0] = new Properties();
        propertyBuffer[1] = new Properties();
        videoSizeHandler = new VideoSizeHandler(this);
        adPlaybackHandler = new AdPlaybackHandler(this);
        trackingHandler = new PlayerAdCallbacks(this);
        notifyStateChanged();
        addPlayerStateObserver(new PlayerStateObserver() {
            // Set while a playNext is posted but not yet run, so repeated error notifications in
            // the meantime post only one skip.
            boolean queued = false;

            @Override
            public void onPlayerStateChanged(@NonNull Properties properties) {
                // Connection errors are excluded, so only other error states can trigger the
                // automatic skip; behaviour is read at notification time, so
                // setErrorHandlingBehaviour takes effect on the next state change.
                if (properties.errorState != null && properties.errorState != ErrorState.CONNECTION_ERROR) {
                    switch (errorHandlingBehaviour) {
                        case NEXT_VIDEO_ON_CONTENT_ERROR: {
                            // Skips only when another item follows, when no ad time is being
                            // tracked (ad.time is null whenever the ad has no playback position)
                            // and when no skip is already queued.
                            if (!properties.playlist.isLastVideo && properties.ad.time == null && !queued) {
                                queued = true;
                                // new Handler() binds to the calling thread's Looper, so
                                // notifications must come from a Looper thread. Posting defers
                                // playNext until the current dispatch round has returned, instead
                                // of re-entering notifyStateChanged from inside it.
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        playNext();
                                        queued = false;
                                    }
                                });
                            }
                            break;
                        }
                        case NO_ACTION:
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Created in the constructor with this; not otherwise referenced here.
     */
    @NonNull
    final PlayerAdCallbacks trackingHandler;

    /**
     * Optional extra listener, notified last in each round; it stays null unless assigned from
     * within the package.
     */
    @Nullable
    AdScheduler stateListener;

    /**
     * Internal listeners that receive the raw PlayerState as well as the snapshot; notified before
     * the observers.
     */
    @NonNull
    private final LinkedList<AdEventListener> updaters = new LinkedList<>();

    /**
     * Sets playback.playRequested, which feeds shouldPlay for both the ad and the VPAID ad
     * snapshots.
     */
    public final void playAd() {
        controller.state.playback.playRequested = true;
        notifyStateChanged();
    }

    /**
     * Does not notify, so listeners see the new slot only in the next snapshot triggered by
     * another action.
     */
    public final void setTrackingSlot(@NonNull int slot) {
        controller.state.tracking.slot = slot;
    }

    /**
     * A new updater immediately gets the current state and the last published snapshot, without a
     * rebuild, and is then added so later rounds reach it too.
     */
    final void addStateUpdater(@NonNull AdEventListener adEventListener) {
        if (!updaters.contains(adEventListener)) {
            adEventListener.onStateChanged(controller.state, getProperties());
            updaters.add(adEventListener);
        }
    }

    /**
     * adResult.source must be an AdMetadata, or each cast throws ClassCastException before any
     * notification. viewTypeTag is stored as tracking.attempts. All tracking fields are copied
     * before a single notify, so listeners never see a half-updated record.
     */
    public final void load(@NonNull AdResult adResult, @NonNull int viewTypeTag) {
        AdSession adSession = controller;
        adSession.state.tracking.adMetadata.url = ((AdMetadata) adResult.source).url;
        adSession.state.tracking.adMetadata.vastXml = ((AdMetadata) adResult.source).vastXml;
        adSession.state.tracking.adMetadata.adEngineType = ((AdMetadata) adResult.source).adEngineType;
        adSession.state.tracking.adMetadata.rid = ((AdMetadata) adResult.source).rid;
        adSession.state.tracking.adMetadata.rcid = ((AdMetadata) adResult.source).rcid;
        adSession.state.tracking.adMetadata.vendor = ((AdMetadata) adResult.source).vendor;
        adSession.state.tracking.adMetadata.name = ((AdMetadata) adResult.source).name;
        adSession.state.tracking.loadTimeMillis = adResult.loadTimeMillis;
        adSession.state.tracking.error = adResult.error;
        adSession.state.tracking.attempts = viewTypeTag;
        notifyStateChanged();
    }

    /**
     * An ErrorListener is a PlayerStateObserver, so it gets the current snapshot at once and then
     * every later one.
     */
    public void addErrorListener(@NonNull ErrorListener errorListener) {
        addPlayerStateObserver(errorListener);
    }

    /**
     * Equal observers are registered once. The current snapshot is delivered before insertion, so
     * the new observer is not notified twice by this call.
     */
    public void addPlayerStateObserver(@NonNull PlayerStateObserver observer) {
        if (!observers.contains(observer)) {
            observer.onPlayerStateChanged(getProperties());
            observers.add(observer);
        }
    }

    /**
     * Clears playback.completed, which the ad snapshot exposes as isAdClicked.
     */
    public final void clearAdClicked() {
        controller.state.playback.completed = false;
        notifyStateChanged();
    }

    public final void showContent() {
        controller.state.displayMode = PlayerState.DisplayMode.SECONDARY;
        notifyStateChanged();
    }

    /**
     * Sets the state.seeking flag, which updateProps publishes as isSessionCompleted and then
     * clears. Observers therefore see it true for exactly one snapshot.
     */
    public void completePlaybackSession() {
        AdSession adSession = controller;
        if (adSession.state.seeking == false) {
            adSession.state.seeking = true;
        }
        notifyStateChanged();
    }

    /**
     * Delegates to the ad playback handler without notifying here.
     */
    public final void resetAd() {
        adPlaybackHandler.reset();
    }

    public void disableCast() {
        controller.setCasting(false);
        notifyStateChanged();
    }

    /**
     * Builds the snapshot once and hands the same Properties object to every listener in this
     * round. Updaters come first, observers next and stateListener last.
     */
    public final void notifyStateChanged() {
        updateProps();
        Properties properties = getProperties();
        for (AdEventListener updater : updaters) {
            updater.onStateChanged(controller.state, properties);
        }
        for (PlayerStateObserver observer : observers) {
            observer.onPlayerStateChanged(properties);
        }
        if (stateListener != null) {
            stateListener.onPlayerStateChanged(properties);
        }
    }

    public void enableCast() {
        controller.setCasting(true);
        notifyStateChanged();
    }

    /**
     * Sets the flag that updateProps reads as state.loading. When it is false, shouldPlay is false
     * unless casting is on.
     */
    final void moveToBackground() {
        controller.setOnForeground(false);
        notifyStateChanged();
    }

    final void moveToForeground() {
        controller.setOnForeground(true);
        notifyStateChanged();
    }

    /**
     * Defaults to skipping to the next item on non-connection content errors.
     */
    @NonNull
    private ErrorHandlingBehaviour errorHandlingBehaviour = ErrorHandlingBehaviour.NEXT_VIDEO_ON_CONTENT_ERROR;

    @NonNull
    public ErrorHandlingBehaviour getErrorHandlingBehaviour() {
        return errorHandlingBehaviour;
    }

    /**
     * Returns the most recently built buffer without rebuilding it; listeners that keep the
     * reference will see its fields rewritten two updates later.
     */
    @NonNull
    public Properties getProperties() {
        return propertyBuffer[activeIndex];
    }

    /**
     * Sets the value that updateProps publishes as viewport.isAttached (state.adsEnabled).
     */
    final void attachViewport() {
        controller.setAttached(true);
        notifyStateChanged();
    }

    final void detachViewport() {
        controller.setAttached(false);
        notifyStateChanged();
    }

    /**
     * Relative move: the deltas are added to the current coordinates. For example, longitude 10
     * with a delta of 5 is passed on as 15, and setCoordinates applies whatever it does to the
     * sum.
     */
    public void moveCameraBy(double deltaLongitude, double deltaLatitude) {
        GeoCoordinates geoLocation = controller.state.geoLocation;
        geoLocation.setCoordinates(
                  geoLocation.longitude + deltaLongitude
                , geoLocation.latitude + deltaLatitude
        );
        notifyStateChanged();
    }

    /**
     * While a seek is in progress, pause leaves autoplayEnabled alone, because stopSeek restores
     * it from the seek state.
     */
    public void pause() {
        AdSession adSession = controller;
        if (adSession.state.viewState == SeekState.IDLE) {
            adSession.state.autoplayEnabled = false;
        }
        notifyStateChanged();
    }

    /**
     * Ignored during a seek, like pause. In PRIMARY display mode it also clears any error and sets
     * autoplayPending, which updateProps publishes as isPlaybackStarted. In any display mode it
     * sets autoplayEnabled.
     */
    public void play() {
        AdSession adSession = controller;
        if (adSession.state.viewState == SeekState.IDLE) {
            if (adSession.state.displayMode == PlayerState.DisplayMode.PRIMARY) {
                if (adSession.state.error != null) {
                    adSession.state.error = null;
                }
                adSession.state.autoplayPending = true;
            }
            adSession.state.autoplayEnabled = true;
        }
        notifyStateChanged();
    }

    /**
     * The item changes only for an in-range index that differs from the current one, and each
     * change ends the old item and gets a new contentId. Either way, video and ad are prepared
     * again. For example, index 3 in a three-item playlist leaves the position alone but still
     * re-prepares the current item.
     */
    public void playAtIndex(int index) {
        AdSession adSession = controller;
        int positionCount = adSession.state.model.videoModels.size();
        if (index >= 0 && index < positionCount && adSession.state.adPosition != index) {
            adSession.endCurrentItem();
            adSession.state.adPosition = index;
            adSession.state.contentId = adSession.generator.generate();
        }
        adSession.prepareVideo();
        adSession.prepareAd();
        notifyStateChanged();
    }

    public void playNext() {
        controller.playNextVideo();
        notifyStateChanged();
    }

    /**
     * At index 0 the position stays, but the current item is still prepared again, as in
     * playAtIndex.
     */
    public void playPrevious() {
        AdSession adSession = controller;
        if (adSession.state.adPosition - 1 >= 0) {
            adSession.endCurrentItem();
            adSession.state.adPosition = adSession.state.adPosition - 1;
            adSession.state.contentId = adSession.generator.generate();
        }
        adSession.prepareVideo();
        adSession.prepareAd();
        notifyStateChanged();
    }

    public void removePlayerStateObserver(@NonNull PlayerStateObserver observer) {
        observers.remove(observer);
    }

    /**
     * Requires a non-seeking state. Position goes back to 0 first; then the session counters are
     * reset, playback and the error are cleared, and the session is restarted, all before one
     * notify.
     */
    public void replay() {
        AdSession adSession = controller;
        Preconditions.check(adSession.state.viewState == SeekState.IDLE, "Player can not replay while is seeking");
        adSession.seekTo(0.0);
        adSession.state.session.reset();
        adSession.state.autoplayEnabled = true;
        adSession.state.error = null;
        adSession.restart();
        notifyStateChanged();
    }

    public void seekTo(double progress) {
        controller.seekTo(progress);
        notifyStateChanged();
    }

    /**
     * Containment is checked with equals, but selection matches by reference. The argument should
     * therefore be the instance held in the list, and exactly that entry is selected. The list is
     * rebuilt from withSelected copies so that at most one track is selected, then stored
     * unmodifiable.
     */
    public void selectAudioTrack(@NonNull AudioTrack audioTrack) {
        AdSession adSession = controller;
        if (!adSession.state.audioTracks.contains(audioTrack)) {
            throw new IllegalArgumentException("Audio track is not in list");
        }
        List<AudioTrack> newList = new LinkedList<>();
        for (AudioTrack track : adSession.state.audioTracks) {
            if (track == audioTrack) {
                newList.add(track.withSelected(true));
            } else {
                newList.add(track.withSelected(false));
            }
        }
        adSession.state.audioTracks = Collections.unmodifiableList(newList);
        notifyStateChanged();
    }

    /**
     * Same rules as selectAudioTrack: a missing track throws, and the chosen instance is selected
     * by reference.
     */
    public void selectTextTrack(@NonNull TextTrack textTrack) {
        AdSession adSession = controller;
        if (!adSession.state.textTracks.contains(textTrack)) {
            throw new IllegalArgumentException("Cc track is not in list");
        }
        List<TextTrack> newList = new LinkedList<>();
        for (TextTrack track : adSession.state.textTracks) {
            if (track == textTrack) {
                newList.add(track.withSelected(true));
            } else {
                newList.add(track.withSelected(false));
            }
        }
        adSession.state.textTracks = Collections.unmodifiableList(newList);
        notifyStateChanged();
    }

    /**
     * Absolute counterpart of moveCameraBy.
     */
    public void setCameraDirection(double longitude, double latitude) {
        controller.state.geoLocation.setCoordinates(longitude, latitude);
        notifyStateChanged();
    }

    /**
     * Takes effect on the next state change, since the built-in observer reads it when notified;
     * no notification is sent here.
     */
    public void setErrorHandlingBehaviour(@NonNull ErrorHandlingBehaviour behaviour) {
        errorHandlingBehaviour = behaviour;
    }

    public void setMute(boolean mute) {
        AdSession adSession = controller;
        if (adSession.state.muted != mute) {
            adSession.state.muted = mute;
        }
        notifyStateChanged();
    }

    /**
     * Remembers whether playback was active in the seek state and stops playback during the seek.
     * For example, autoplayEnabled true becomes SEEKING_PLAYING with autoplayEnabled false.
     */
    public void startSeek() {
        AdSession adSession = controller;
        Preconditions.check(adSession.state.viewState == SeekState.IDLE, "Already seeking");
        adSession.state.viewState = adSession.state.autoplayEnabled ? SeekState.SEEKING_PLAYING : SeekState.SEEKING_PAUSED;
        adSession.state.autoplayEnabled = false;
        notifyStateChanged();
    }

    /**
     * Restores playback from the seek state. SEEKING_PLAYING gives autoplayEnabled true and
     * SEEKING_PAUSED gives false, and the state then returns to IDLE.
     */
    public void stopSeek() {
        AdSession adSession = controller;
        Preconditions.check(adSession.state.viewState != SeekState.IDLE, "StartSeek is not called");
        adSession.state.autoplayEnabled = adSession.state.viewState == SeekState.SEEKING_PLAYING;
        adSession.state.viewState = SeekState.IDLE;
        notifyStateChanged();
    }

    /**
     * Index of the last written buffer; it starts at 0, so the first update writes buffer 1.
     */
    private int activeIndex = 0;

    /**
     * Public, but calling it without notifyStateChanged still flips the buffer and clears the
     * one-shot session flag. Fields that a switch below does not assign keep the values left in
     * this buffer two updates earlier.
     */
    public void updateProps() {
        // Alternate between the two property buffers
        activeIndex = 1 - activeIndex;
        PlayerState state = controller.state;
        Properties properties = propertyBuffer[activeIndex];
        properties.errorState = state.error;
        properties.isAutoplay = state.model.isAutoplayOn;
        properties.isMuted = state.muted;
        properties.isSessionCompleted = state.seeking;
        properties.isPlaybackStarted = state.autoplayPending;
        // shouldPlay needs playback to be wanted and the player to be in the foreground (loading)
        // or casting (fullscreen). For example, autoplayEnabled true in the background without
        // casting gives false.
        properties.shouldPlay = state.autoplayEnabled && (state.loading || state.fullscreen);
        properties.isCasting = state.fullscreen;
        properties.isOnForeground = state.loading;
        // A playState other than 1 or 2 leaves adMediaType as this buffer last held it.
        switch (state.playState) {
            case 1:
                properties.adMediaType = Properties.AdMediaType.Mp4;
                break;
            case 2:
                properties.adMediaType = Properties.AdMediaType.Vpaid;
                break;
        }
        // Likewise, a displayMode other than 1 or 2 leaves viewState unchanged.
        switch (state.displayMode) {
            case 1:
                properties.viewState = Properties.ViewState.Ad;
                break;
            case 2:
                properties.viewState = Properties.ViewState.Content;
                break;
        }
        PlaylistProperties playlistProperties = properties.playlist;
        playlistProperties.model = state.model;
        playlistProperties.count = playlistProperties.model.videoModels.size();
        playlistProperties.currentIndex = state.adPosition;
        playlistProperties.isFirstVideo = playlistProperties.currentIndex == 0;
        // With one item, index 0 is both first and last, so neither a next nor a previous item is
        // reported.
        playlistProperties.isLastVideo = playlistProperties.currentIndex == playlistProperties.count - 1;
        playlistProperties.hasNextVideo = !playlistProperties.isLastVideo;
        playlistProperties.hasPreviousVideo = !playlistProperties.isFirstVideo;
        PlaylistItemProperties playlistItem = properties.playlistItem;
        boolean isLastVideo = properties.playlist.isLastVideo;
        // Requires a non-empty playlist and adPosition in range, otherwise get throws. Each item
        // must carry either a videoModel or a voidVideoModel, otherwise this method throws
        // IllegalStateException.
        PlaylistItem videoItemState = state.model.videoModels.get(state.adPosition);
        if (videoItemState.videoModel != null) {
            playlistItem.voidVideo = null;
            // The VideoProperties object is created once and reused while items stay real videos;
            // a void item drops it.
            if (playlistItem.video == null) {
                playlistItem.video = new VideoProperties();
            }
            VideoProperties video = playlistItem.video;
            VideoModel videoModel = videoItemState.videoModel;
            video.model = videoModel;
            video.isVideoStreamPlaying = state.autoplay;
            boolean shouldPlay = state.autoplayEnabled && (state.loading || state.fullscreen);
            video.uniqueVideoId = state.contentId;
            video.url = video.model.url;
            // The view size is the pair of state.height and state.volume, the same pair published
            // as the content viewport size.
            Pair<Integer, Integer> sizeAndBuffering = Pair.create(state.height, state.volume);
            HashMap<Pair<Integer, Integer>, String> thumbnails = video.model.thumbnails;
            String url = null;
            // Pick the thumbnail whose size best matches the current view size
            if (thumbnails.size() != 0 && sizeAndBuffering.first != 0 && sizeAndBuffering.second != 0) {
                Float size = null;
                for (Map.Entry<Pair<Integer, Integer>, String> entry : thumbnails.entrySet()) {
                    String u = entry.getValue();
                    Pair<Integer, Integer> thumbSize = entry.getKey();
                    // p is the smaller of the two scale ratios between thumbnail and view. For a
                    // 400x300 view, a 200x150 thumbnail gives 0.5 and an 800x600 one gives 2.0.
                    float p = Math.min(
                            (float) thumbSize.first / sizeAndBuffering.first
                            , (float) thumbSize.second / sizeAndBuffering.second
                    );
                    // Taken together, the clauses hold exactly when size < p, so the thumbnail
                    // with the largest ratio wins; in the example that is 800x600. On ties, the
                    // first entry in HashMap iteration order stays. With no thumbnails or a zero
                    // view size, url stays null.
                    if (size == null || (p >= 1 && size < p) || (size < 1 && size < p)) {
                        size = p;
                        url = u;
                    }
                }
            }
            video.thumbnailUrl = url;
            PlaybackPosition playback = state.position;
            // With no position the type is UNKNOWN, a duration of 0 means LIVE, and any other
            // duration means STATIC.
            video.type = playback != null ? playback.duration == 0 ? VideoProperties.Type.LIVE : VideoProperties.Type.STATIC : VideoProperties.Type.UNKNOWN;
            video.adCues.clear();
            if (playback != null && playback.duration != 0) {
                if (video.time == null) {
                    video.time = new TimeProperties();
                }
                for (AdInfo ad : state.adQueue) {
                    // Cue positions are ad.timePosition times 1000 divided by the duration. For
                    // example, a timePosition of 30 with a duration of 60000 gives 0.5.
                    video.adCues.add(ad.timePosition * 1000.0 /  playback.duration);
                }
                TimeUpdater.updateTimeProperties(video.time, playback, state.seekPercent);
            } else {
                // Live and unknown items have no time block and no ad cues.
                video.time = null;
            }
            video.isLive = video.type == VideoProperties.Type.LIVE;
            video.isStatic = video.type == VideoProperties.Type.STATIC;
            // Only non-live content with progress exactly 1.0 counts as finished.
            video.isFinished = playback != null && !video.isLive && playback.progress == 1.0;
            // Buffering means playback is wanted but the stream is not running, with no error and
            // not finished; isPlaying is the same case with the stream running.
            video.isBuffering = shouldPlay && !video.isVideoStreamPlaying && state.error == null && !video.isFinished;
            video.isPlaying = shouldPlay && video.isVideoStreamPlaying && state.error == null;
            video.isPaused = !shouldPlay && !video.isVideoStreamPlaying;
            video.isSeeking = state.viewState != SeekState.IDLE;
            video.isLoading = shouldPlay && playback == null && state.error == null;
            // Play is offered when playback is not wanted or has failed. It is not offered for
            // finished, seeking or loading content, or on a CONTENT_ERROR.
            video.canBePlayed = (!shouldPlay || state.error != null) && !video.isFinished && !video.isSeeking && !video.isLoading && state.error != ErrorState.CONTENT_ERROR;
            video.canBePaused = shouldPlay && !video.isFinished && !video.isSeeking && !video.isLoading && !video.isBuffering && state.error == null;
            // Replay is offered only on the last item, once it has finished or failed, and not
            // during a seek.
            video.canBeReplayed = isLastVideo && (video.isFinished || state.error != null) && !video.isSeeking;
            // Seeking is offered only for STATIC content when autoplay is on in the model or
            // playback has started.
            video.canBeSeek = video.isStatic && (state.model.isAutoplayOn || state.autoplayPending) && !video.isSeeking;
            video.bufferedPercentage = state.width;
            video.title = video.model.title;
            video.renderer = video.model.renderer;
            video.hlsBitrate = state.startTime;
            video.audioTrackList.clear();
            video.textTrackList.clear();
            // Audio tracks are exposed only when there is a choice of two or more; text tracks are
            // always copied. The first track flagged isSelected becomes the selection.
            if (state.audioTracks.size() > 1) {
                video.audioTrackList.addAll(state.audioTracks);
                video.selectedAudioTrack = null;
                for (AudioTrack track : state.audioTracks) {
                    if (track.isSelected) {
                        video.selectedAudioTrack = track;
                        break;
                    }
                }
            } else {
                video.selectedAudioTrack = null;
            }
            video.textTrackList.addAll(state.textTracks);
            video.selectedTextTrack = null;
            for (TextTrack track : state.textTracks) {
                if (track.isSelected) {
                    video.selectedTextTrack = track;
                    break;
                }
            }
            video.advertisementText = videoModel.brandedContent == null ? null : videoModel.brandedContent.advertisementText;
            video.advertisementClickUrl = videoModel.brandedContent == null ? null : videoModel.brandedContent.advertisementClickUrl;
            video.isBrandedContentAdClicked = state.ended;
            video.isScreenCastingEnabled = videoModel.isScreenCastingEnabled;
            video.isFrameVisible = state.adPlaying;
            SubtitlesProperties subtitles = video.subtitles;
            // Reads the current item again for its subtitle URL and language.
            PlaylistItem currentPosition = state.model.videoModels.get(state.adPosition);
            if (currentPosition.videoModel != null) {
                subtitles.url = currentPosition.videoModel.subtitlesUrl;
                subtitles.lang = currentPosition.videoModel.subtitlesLang;
            } else {
                subtitles.url = null;
                subtitles.lang = null;
            }
        } else if (videoItemState.voidVideoModel != null) {
            playlistItem.video = null;
            if (playlistItem.voidVideo == null) {
                playlistItem.voidVideo = new VoidVideoProperties();
            }
            playlistItem.voidVideo.uniqueVideoId = state.contentId;
            playlistItem.voidVideo.reason = videoItemState.voidVideoModel.reason;
        } else {
            throw new IllegalStateException("Can not update PlaylistItemProperties");
        }
        AdProperties adProperties = properties.ad;
        PlaybackState playbackState = state.playback;
        PlaybackPosition playbackProgress = playbackState.playback;
        adProperties.isVideoStreamPlaying = playbackState.started;
        adProperties.isAdClicked = playbackState.completed;
        adProperties.embedClickThroughUrl = state.model.embedClickThroughUrl;
        adProperties.showClickThroughClose = state.model.showClickThroughClose;
        adProperties.isVPAIDAllowed = state.model.isVPAIDAllowed;
        adProperties.errorState = playbackState.error;
        adProperties.url = playbackState.errorMessage;
        adProperties.targetUrl = playbackState.streamUrl;
        // Ad playback is wanted only after playAd sets playRequested, and only in the foreground
        // or while casting.
        adProperties.shouldPlay = state.playback.playRequested && (state.loading || state.fullscreen);
        adProperties.adNum = playbackState.bufferingPercent;
        // The ad counts as loading whenever it has no position and no error, whether or not play
        // is requested.
        adProperties.isLoading = playbackProgress == null && adProperties.errorState == null;
        adProperties.isBuffering = adProperties.shouldPlay && !adProperties.isVideoStreamPlaying && adProperties.errorState == null;
        adProperties.isPlaying = adProperties.shouldPlay && adProperties.isVideoStreamPlaying && adProperties.errorState == null;
        adProperties.isFinished = playbackProgress != null && playbackProgress.progress == 1.0;
        // Same rules as for content, except that an ad error does not by itself offer play.
        adProperties.canBePlayed = !adProperties.shouldPlay && !adProperties.isFinished && !adProperties.isLoading && adProperties.errorState != ErrorState.CONTENT_ERROR;
        adProperties.canBePaused = adProperties.shouldPlay && !adProperties.isFinished && !adProperties.isLoading && !adProperties.isBuffering && adProperties.errorState == null;
        adProperties.isScalable = playbackState.autoplayEnabled;
        adProperties.isMaintainAspectRatio = playbackState.controlsVisible;
        // The ad time block exists only while the ad has a position; the built-in observer checks
        // this to tell whether an ad is active.
        if (playbackProgress != null) {
            if (adProperties.time == null) {
                adProperties.time = new TimeProperties();
            }
            TimeUpdater.updateTimeProperties(adProperties.time, playbackProgress, state.seekTarget);
        } else {
            adProperties.time = null;
        }
        VpaidAdProperties vpaidAdProperties = properties.vpaidAd;
        AdState vpaidAdState = state.ad;
        vpaidAdProperties.url = vpaidAdState.adSystem;
        vpaidAdProperties.clickThroughUrl = vpaidAdState.adTitle;
        vpaidAdProperties.vpaidClickThroughUrl = vpaidAdState.adId;
        vpaidAdProperties.adParams = vpaidAdState.adClickUrl;
        vpaidAdProperties.duration = vpaidAdState.adDuration;
        vpaidAdProperties.remainingTime = vpaidAdState.volumeThreshold;
        vpaidAdProperties.width = vpaidAdState.adWidth;
        vpaidAdProperties.height = vpaidAdState.adHeight;
        vpaidAdProperties.shouldPlay = state.playback.playRequested && (state.loading || state.fullscreen);
        vpaidAdProperties.isPlaying = vpaidAdState.skippable;
        vpaidAdProperties.isFinished = vpaidAdState.clickable;
        vpaidAdProperties.isScalable = vpaidAdState.visible;
        vpaidAdProperties.isMaintainAspectRatio = vpaidAdState.active;
        CameraProperties camera = properties.camera;
        camera.longitude = state.geoLocation.longitude;
        camera.latitude = state.geoLocation.latitude;
        ViewportProperties viewport = properties.viewport;
        // The ad view (displayMode 1) takes its size from playback.retryCount and
        // playback.errorCount, and the content view (displayMode 2) from state.height and
        // state.volume. Other modes keep the previous size.
        switch (state.displayMode) {
            case 1:
                viewport.width = state.playback.retryCount;
                viewport.height = state.playback.errorCount;
                break;
            case 2:
                viewport.width = state.height;
                viewport.height = state.volume;
                break;
        }
        viewport.isAttached = state.adsEnabled;
        SessionProperties sessionProperties = properties.session;
        sessionProperties.id = state.session.sessionId;
        sessionProperties.playbackDuration = state.session.totalPlayTime;
        // Cleared after publishing, so the isSessionCompleted set by completePlaybackSession
        // appears in exactly one snapshot.
        if (state.seeking) {
            state.seeking = false;
        }
    }

    /**
     * Delegates to the video size handler without notifying here.
     */
    public void updateVideoDimensions(int width, int height) {
        videoSizeHandler.setVideoSize(width, height);
    }

    /**
     * Selects what the built-in observer does on a non-connection error: nothing, or a posted
     * playNext.
     */
    public enum ErrorHandlingBehaviour {
        NO_ACTION,
        NEXT_VIDEO_ON_CONTENT_ERROR
    }

    /**
     * Result callback that reports either a ready Player or the exception that prevented one.
     */
    public interface Callback {
        void success(@NonNull Player player);

        void error(@NonNull Exception e);
    }
}
