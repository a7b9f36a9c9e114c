/*
 * Playback timing: pending seek (null when none), duration, current, remaining, progress, decile,
 * quartile.
 */
package com.garrobex.mobile.sdk.player.model.properties;

import android.support.annotation.Nullable;

public final class TimeProperties {
    @Nullable
    public Long seekPosition;
    public long duration;
    public long current;
    public long remaining;
    public double progress;
    public int decile;
    public int quartile;
}
