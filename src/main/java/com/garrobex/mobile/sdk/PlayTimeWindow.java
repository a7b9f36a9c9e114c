package com.garrobex.mobile.sdk;

/**
 * Adds up playing time: start marks when playing began, tick adds the time since then.
 */
public final class PlayTimeWindow {
    public long total;
    public long elapsedMillis;
    private long startedAt = -1;

    public void reset() {
        total = 0;
        elapsedMillis = 0;
        startedAt = -1;
    }

    public void tick(long now) {
        if (startedAt >= 0) {
            total += now - startedAt;
            elapsedMillis = total;
            startedAt = -1;
        }
    }

    public void start(long now) {
        startedAt = now;
    }
}
