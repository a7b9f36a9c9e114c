/*
 * Mutable bag of content playback flags, counters, error details and stream and ad tag URLs with
 * no methods; playback is null until a PlaybackPosition is assigned.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.Nullable;

import com.garrobex.mobile.sdk.player.model.ErrorState;

public final class PlaybackState {

    @Nullable
    public PlaybackPosition playback;

    public int bufferingPercent;
    public boolean playRequested;
    public boolean started;
    public boolean completed;
    public boolean autoplayEnabled = true;
    public boolean controlsVisible = true;
    public int retryCount;
    public int errorCount;

    @Nullable
    public ErrorState error;
    @Nullable
    public String errorMessage;
    @Nullable
    public String adTag;
    @Nullable
    public String streamUrl;
}
