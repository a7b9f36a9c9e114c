/*
 * Tracks a random session id and the play time accumulated across play and pause calls; reset
 * starts a fresh id and clears both counters.
 */
package com.garrobex.mobile.sdk;

import java.util.UUID;

public final class PlaybackSession {

    public String sessionId;

    public long playStartTime;
    public long totalPlayTime;

    PlaybackSession() {
        reset();
    }

    public void reset() {
        sessionId = UUID.randomUUID().toString();
        playStartTime = 0;
        totalPlayTime = 0;
    }

    /**
     * A start time of 0 means not playing. Example: play at 1000 then pause at 4000 adds 3000; a
     * second play call while playing banks the elapsed time and restarts the clock, so nothing is
     * counted twice.
     */
    public void updatePlayTime(boolean play, long timeStamp) {
        if (playStartTime != 0) {
            totalPlayTime += timeStamp - playStartTime;
        }
        if (play) {
            playStartTime = timeStamp;
        } else {
            playStartTime = 0;
        }
    }

}
