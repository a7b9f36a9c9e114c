/*
 * Mutable snapshot of the ad now playing: its identity, click URL, size, duration, flags and a
 * list of AdEvent values, with defaults set by field initialisers and no methods.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.Nullable;

import java.util.Collections;
import java.util.List;

public final class AdState {

    public enum AdEvent {
        AdSkipped,
        AdStarted,
        AdVolumeChange,
        AdImpression,
        AdVideoStart,
        AdVideoFirstQuartile,
        AdVideoMidpoint,
        AdVideoThirdQuartile,
        AdVideoComplete,
        AdClickThru,
        AdUserAcceptInvitation,
        AdUserMinimize,
        AdUserClose,
        AdPaused,
        AdResumed,
        AdError,
        AdNotSupported
    }

    @Nullable
    public String adSystem;
    @Nullable
    public String adId;
    @Nullable
    public String adTitle;
    @Nullable
    public String adClickUrl;
    /**
     * Double.MIN_VALUE is the smallest positive double, about 4.9e-324, not the most negative
     * value, so this default sits just above zero.
     */
    public double volumeThreshold = Double.MIN_VALUE;
    public double adDuration;
    public int adWidth;
    public int adHeight;

    /**
     * The default is a shared empty unmodifiable list, so code must assign a new list here rather
     * than add events to this one.
     */
    public List<AdEvent> pendingEvents = Collections.unmodifiableList(Collections.<AdEvent>emptyList());

    public boolean skippable;
    public boolean clickable;
    public boolean visible = true;
    public boolean active = true;
    public boolean muted;

}
