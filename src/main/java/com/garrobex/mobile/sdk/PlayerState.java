/*
 * Central mutable state for one player, grouping the content model, a playback session, geo
 * coordinates, playback, ad and tracking sub-states, an ad queue and many flags. The constructor
 * creates the final sub-objects and seeds both autoplay flags from the model; everything else
 * starts from field initialisers and is changed directly through public fields.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.garrobex.mobile.sdk.player.model.AdInfo;
import com.garrobex.mobile.sdk.player.model.ErrorState;
import com.garrobex.mobile.sdk.player.model.PlayerModel;
import com.garrobex.mobile.sdk.renderer.AudioTrack;
import com.garrobex.mobile.sdk.renderer.TextTrack;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class PlayerState {

    /**
     * Plain int constants; values() returns a clone of the private array, so a caller that edits
     * the result cannot change what later calls return.
     */
    public static final class Lifecycle {
        public static final int
            FIRST = 1,
            SECOND = 2;
        private static final int[] VALUES = {FIRST, SECOND};

        public static int[] values() {
            return VALUES.clone();
        }

        protected Lifecycle() {
        }
    }

    /**
     * Same pattern as Lifecycle: int constants with values() returning a clone.
     */
    public static final class DisplayMode {
        public static final int
            PRIMARY = 1,
            SECONDARY = 2;
        private static final int[] VALUES = {PRIMARY, SECONDARY};

        public static int[] values() {
            return VALUES.clone();
        }

        protected DisplayMode() {
        }
    }

    @NonNull
    public final PlayerModel model;
    @NonNull
    public final PlaybackSession session = new PlaybackSession();
    @NonNull
    public final GeoCoordinates geoLocation;
    @NonNull
    public final PlaybackState playback;
    @NonNull
    public final AdState ad;
    @NonNull
    public final AdEventData tracking;
    @NonNull
    public final LinkedList<AdInfo> adQueue = new LinkedList<>();
    @NonNull
    public int playState = Lifecycle.FIRST;
    @NonNull
    public int displayMode = DisplayMode.PRIMARY;
    @NonNull
    public String contentId;
    /**
     * Placeholder ad built from 0 and an empty string, so currentAd can be read before any real ad
     * is set.
     */
    @NonNull
    public AdInfo currentAd = new AdInfo(0, "");

    @Nullable
    public ErrorState error;

    @NonNull
    public int viewState;

    /**
     * Both defaults are shared empty unmodifiable lists; assign a new list instead of adding
     * tracks to them.
     */
    @NonNull
    public List<TextTrack> textTracks = Collections.unmodifiableList(Collections.<TextTrack>emptyList());
    @NonNull
    public List<AudioTrack> audioTracks = Collections.unmodifiableList(Collections.<AudioTrack>emptyList());

    public boolean autoplay;
    /**
     * Starts true and stays so until code clears it.
     */
    public boolean loading = true;
    public boolean muted;
    public boolean fullscreen;
    public boolean autoplayEnabled;
    public boolean adsEnabled;
    public boolean adPlaying;
    public boolean autoplayPending;
    public boolean seeking;
    public boolean ended;

    public int adPosition;
    public int width;
    public int height;
    public int volume;

    public long startTime;

    @Nullable
    public PlaybackPosition position;

    @Nullable
    public Double
        seekPercent,
        seekTarget;

    /**
     * autoplayEnabled and autoplayPending both copy model.isAutoplayOn, and viewState starts at
     * SeekState.FIRST.
     */
    public PlayerState(@NonNull PlayerModel model, @NonNull String contentId) {
        this.model = model;
        this.autoplayEnabled = model.isAutoplayOn;
        this.contentId = contentId;
        geoLocation = new GeoCoordinates();
        playback = new PlaybackState();
        ad = new AdState();
        tracking = new AdEventData();
        viewState = SeekState.FIRST;
        autoplayPending = model.isAutoplayOn;
    }

}
