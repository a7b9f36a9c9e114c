/*
 * Feeds playback updates into a PlayTimeWindow and reports the update on which tracking first
 * becomes active.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;

public final class PlayTimeTracker {
    @NonNull
    public PlayTimeWindow window = new PlayTimeWindow();
    private boolean active = false;

    public final boolean update(final long now, final Double playbackRate, final boolean playing, final boolean live) {
        boolean becameActive = false;
        // A null rate resets the window and clears the active state, so a later update can report
        // activation again.
        if (playbackRate == null) {
            if (active) {
                active = false;
                window.reset();
            }
        } else {
            window.tick(now);

            // Activation also needs time counted in the window after the tick.
            if (!active && window.total > 0 && (live || playbackRate == 1.0)) {
                // becomes active only at normal speed; live always counts
                active = true;
                becameActive = true;
            }

            if (playing) {
                window.start(now);
            }
        }

        return becameActive;
    }
}
