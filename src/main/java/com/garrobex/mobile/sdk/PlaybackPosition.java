/*
 * Holds a playback position and duration with the derived remaining time and progress fraction,
 * all recomputed together in setPositionAndDuration.
 */
package com.garrobex.mobile.sdk;

public final class PlaybackPosition {

    public long position;
    public long duration;
    public long remaining;
    public double progress;

    /**
     * Starts at position 0, so a new instance has remaining equal to duration and progress 0.
     */
    private PlaybackPosition(long duration) {
        setPositionAndDuration(0, duration);
    }

    public PlaybackPosition(long duration, byte marker) {
        this(duration);
    }

    /**
     * Keeps the current duration and reruns the range checks against it.
     */
    public void setPosition(long position) {
        setPositionAndDuration(position, duration);
    }

    public void setPositionAndDuration(long position, long duration) {
        Validation.checkArgument(duration >= 0, "Duration can not be negative");
        Validation.checkArgument(position >= 0, "Position can not be negative");
        Validation.checkState(position <= duration, "Position must be in range of duration");

        this.position = position;
        this.duration = duration;
        this.remaining = duration - position;
        // Example: position 30 and duration 120 give remaining 90 and progress 0.25; a zero
        // duration gives progress 0 instead of dividing 0 by 0.
        this.progress = duration == 0 ? 0 : position / (double) duration;
    }

}
