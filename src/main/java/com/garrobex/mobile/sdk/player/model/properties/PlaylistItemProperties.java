package com.garrobex.mobile.sdk.player.model.properties;

import android.support.annotation.Nullable;

/**
 * Exactly one of video and voidVideo is set.
 */
public final class PlaylistItemProperties {
    @Nullable
    public VideoProperties video;
    @Nullable
    public VoidVideoProperties voidVideo;
}
