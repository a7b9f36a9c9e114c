package com.garrobex.mobile.sdk.renderer.viewmodel;

import android.support.annotation.Nullable;

import com.garrobex.mobile.sdk.PlaybackHandler2;

/**
 * What a video renderer shows. An empty model (no url) blanks the renderer.
 */
public final class VideoVM {
    @Nullable
    public String url;
    /**
     * The renderer id with its version, as the video model gives it.
     */
    @Nullable
    public String renderer;
    public boolean shouldPlay;
    public boolean isMuted;
    /**
     * Where to seek to, in milliseconds, or null when no seek is pending.
     */
    @Nullable
    public Long seekPosition;
    /**
     * Takes the renderer's answers: playing, position, seek done, errors.
     */
    @Nullable
    public PlaybackHandler2 callbacks;
}
