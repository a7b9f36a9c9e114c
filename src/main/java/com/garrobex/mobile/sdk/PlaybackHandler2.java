package com.garrobex.mobile.sdk;

/**
 * Takes a renderer's feedback into the player's state.
 */
public interface PlaybackHandler2 {

    /**
     * The size of the view that shows the video.
     */
    void setVideoSize(int width, int height);

    void reset();

    void onProgress(boolean playing, long position, long duration);

    void onSeekCompleted();

    void onError();
}
