/*
 * Groups a player's state into one object: top-level flags and whether an ad or the content is in
 * view, plus final nested holders for playlist, item, ad, VPAID ad, camera, viewport and session.
 * The nested holders are made once with the object and cannot be replaced, so a reference to one
 * stays valid for the object's life while its fields change.
 */
package com.garrobex.mobile.sdk.player.model.properties;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.garrobex.mobile.sdk.player.model.ErrorState;

/**
 * One snapshot of a Player's state, as observers and middlewares see it.
 */
public final class Properties {

    public enum AdMediaType {
        Mp4,
        Vpaid
    }

    /**
     * Whether an ad or the content is in view; null until it is set.
     */
    public enum ViewState {
        Ad,
        Content
    }

    @Nullable
    public ErrorState errorState;
    public boolean isAutoplay;
    public boolean isMuted;
    public boolean isSessionCompleted;
    public boolean isPlaybackStarted;
    public boolean shouldPlay;
    public boolean isCasting;
    public boolean isOnForeground;
    @Nullable
    public AdMediaType adMediaType;
    @Nullable
    public ViewState viewState;
    @NonNull
    public final PlaylistProperties playlist = new PlaylistProperties();
    @NonNull
    public final PlaylistItemProperties playlistItem = new PlaylistItemProperties();
    @NonNull
    public final AdProperties ad = new AdProperties();
    @NonNull
    public final VpaidAdProperties vpaidAd = new VpaidAdProperties();
    @NonNull
    public final CameraProperties camera = new CameraProperties();
    @NonNull
    public final ViewportProperties viewport = new ViewportProperties();
    @NonNull
    public final SessionProperties session = new SessionProperties();
}
