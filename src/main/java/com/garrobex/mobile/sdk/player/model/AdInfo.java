package com.garrobex.mobile.sdk.player.model;

import android.support.annotation.Nullable;

/**
 * An ad cue: where it plays, in seconds of content, and the ad it plays (null or empty while none
 * is known).
 */
public final class AdInfo {
    public final long timePosition;
    @Nullable
    public String value;

    public AdInfo(long timePosition, @Nullable String value) {
        this.timePosition = timePosition;
        this.value = value;
    }
}
