package com.garrobex.mobile.sdk;

/**
 * Seek phases of the content. FIRST, the state a new player starts in, is IDLE.
 */
public final class SeekState {
    public static final int
        IDLE = 0,
        FIRST = IDLE,
        SEEKING_PLAYING = 1,
        SEEKING_PAUSED = 2;

    private SeekState() {
    }
}
