/*
 * Plain counters, timestamps and error details for playback; only the play count has an increment
 * helper.
 */
package com.garrobex.mobile.sdk;

public final class PlaybackStats {
    public int errorCount = 0;
    public int playCount = 0;
    public long startTime = 0L;
    public long endTime = 0L;
    public String lastError = null;
    public boolean finished = false;

    public final void incrementPlayCount() {
        playCount++;
    }
}
