package com.garrobex.mobile.sdk.player.model;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * The playlist a Player plays and the ad settings it came with.
 */
public final class PlayerModel {
    @NonNull
    public final List<PlaylistItem> videoModels;
    public boolean isAutoplayOn;
    public boolean embedClickThroughUrl;
    public boolean showClickThroughClose;
    public boolean isVPAIDAllowed;

    public PlayerModel(@NonNull List<PlaylistItem> videoModels) {
        this.videoModels = videoModels;
    }
}
