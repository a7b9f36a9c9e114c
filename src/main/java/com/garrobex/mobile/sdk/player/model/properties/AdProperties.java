/*
 * Mutable state of the current ad within Properties: its load, buffer, play and finish flags,
 * click-through settings, media and target URLs, error state, ad number and time, which stays null
 * until the ad's position is known.
 */
package com.garrobex.mobile.sdk.player.model.properties;

import android.support.annotation.Nullable;

import com.garrobex.mobile.sdk.player.model.ErrorState;

public final class AdProperties {
    public boolean isVideoStreamPlaying;
    public boolean isAdClicked;
    public boolean embedClickThroughUrl;
    public boolean showClickThroughClose;
    public boolean isVPAIDAllowed;
    public boolean shouldPlay;
    public boolean isLoading;
    public boolean isBuffering;
    public boolean isPlaying;
    public boolean isFinished;
    public boolean canBePlayed;
    public boolean canBePaused;
    public boolean isScalable;
    public boolean isMaintainAspectRatio;
    @Nullable
    public ErrorState errorState;
    @Nullable
    public String url;
    @Nullable
    public String targetUrl;
    public int adNum;
    /**
     * Null until the ad's position is known.
     */
    @Nullable
    public TimeProperties time;
}
