package com.garrobex.mobile.sdk.player.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * One entry of a playlist: a playable video, or a void video with the reason it can't play.
 * Exactly one of the two is set.
 */
public final class PlaylistItem {
    @Nullable
    public final VideoModel videoModel;
    @Nullable
    public final VoidVideoModel voidVideoModel;

    public PlaylistItem(@NonNull VideoModel videoModel) {
        this.videoModel = videoModel;
        this.voidVideoModel = null;
    }

    public PlaylistItem(@NonNull VoidVideoModel voidVideoModel) {
        this.videoModel = null;
        this.voidVideoModel = voidVideoModel;
    }

    public static final class VoidVideoModel {
        @Nullable
        public final String reason;

        public VoidVideoModel(@Nullable String reason) {
            this.reason = reason;
        }
    }
}
