/*
 * Mutable state of the current playable playlist item: its model and display fields, stream type,
 * ad cue positions, timing, playback and capability flags, buffering and bitrate, and its audio
 * and text tracks with the selected ones. DefaultFeedbackHandler picks a track by its index in
 * audioTrackList or textTrackList, so the order of each list is what a track id from the controls
 * refers to.
 */
package com.garrobex.mobile.sdk.player.model.properties;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.garrobex.mobile.sdk.player.model.VideoModel;
import com.garrobex.mobile.sdk.renderer.AudioTrack;
import com.garrobex.mobile.sdk.renderer.TextTrack;

import java.util.ArrayList;
import java.util.List;

public final class VideoProperties {

    public enum Type {
        LIVE,
        STATIC,
        UNKNOWN
    }

    public VideoModel model;
    public String uniqueVideoId;
    public String url;
    @Nullable
    public String thumbnailUrl;
    @Nullable
    public String title;
    public String renderer;
    @Nullable
    public String advertisementText;
    @Nullable
    public String advertisementClickUrl;
    public Type type;
    /**
     * Final and made empty with the object, so cue positions are added to this list in place
     * rather than by assigning a new one.
     */
    @NonNull
    public final List<Double> adCues = new ArrayList<>();
    @Nullable
    public TimeProperties time;
    public boolean isVideoStreamPlaying;
    public boolean isLive;
    public boolean isStatic;
    public boolean isFinished;
    public boolean isBuffering;
    public boolean isPlaying;
    public boolean isPaused;
    public boolean isSeeking;
    public boolean isLoading;
    public boolean canBePlayed;
    public boolean canBePaused;
    public boolean canBeReplayed;
    public boolean canBeSeek;
    public boolean isBrandedContentAdClicked;
    public boolean isScreenCastingEnabled;
    public boolean isFrameVisible;
    public int bufferedPercentage;
    public long hlsBitrate;
    @NonNull
    public final List<AudioTrack> audioTrackList = new ArrayList<>();
    @NonNull
    public final List<TextTrack> textTrackList = new ArrayList<>();
    @Nullable
    public AudioTrack selectedAudioTrack;
    @Nullable
    public TextTrack selectedTextTrack;
    @NonNull
    public final SubtitlesProperties subtitles = new SubtitlesProperties();
}
