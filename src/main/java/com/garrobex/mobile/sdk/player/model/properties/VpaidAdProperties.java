/*
 * State of a VPAID ad: its URL, click-through URLs, ad parameters, duration and remaining time,
 * size, and its play, finish and scaling flags.
 */
package com.garrobex.mobile.sdk.player.model.properties;

public final class VpaidAdProperties {
    public String url;
    public String clickThroughUrl;
    public String vpaidClickThroughUrl;
    public String adParams;
    public double duration;
    public double remainingTime;
    public int width;
    public int height;
    public boolean shouldPlay;
    public boolean isPlaying;
    public boolean isFinished;
    public boolean isScalable;
    public boolean isMaintainAspectRatio;
}
