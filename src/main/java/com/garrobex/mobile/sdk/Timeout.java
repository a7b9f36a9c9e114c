/*
 * Holds a validated pair of soft and hard timeout durations, a Handler, and two Runnables that
 * forward to the current listener. The runnables are not scheduled here, so a caller posts them on
 * the handler with the matching delays. Setting listener to null turns a pending task into a
 * no-op.
 */
package com.garrobex.mobile.sdk;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class Timeout {

    public interface TimeoutListener {
        void onSoftTimeout();
        void onHardTimeout();
    }

    public final long softTimeoutMillis;
    public final long hardTimeoutMillis;
    @NonNull public final Handler handler;
    /**
     * Read when a task runs rather than when it is posted, so the listener can be swapped or
     * cleared in between.
     */
    @Nullable public TimeoutListener listener;

    // Handler callbacks
    @NonNull public final Runnable softTimeoutTask = new Runnable() {
        @Override
        public final void run() {
            if (listener != null) {
                listener.onSoftTimeout();
            }
        }
    };
    @NonNull public final Runnable hardTimeoutTask = new Runnable() {
        @Override
        public final void run() {
            if (listener != null) {
                listener.onHardTimeout();
            }
        }
    };

    /**
     * Both values must be at least zero, and the hard timeout must not be shorter than the soft
     * one. For example, soft 2000 with hard 1000 fails the third check, while 0 and 0 passes all
     * three checks.
     */
    public Timeout(long softTimeoutMillis, long hardTimeoutMillis, @NonNull Handler handler) {

        Preconditions.checkArgument(softTimeoutMillis >= 0, "Soft timeout can not be negative");
        Preconditions.checkArgument(hardTimeoutMillis >= 0, "Hard timeout can not be negative");
        Preconditions.checkArgument(hardTimeoutMillis >= softTimeoutMillis, "Hard timeout can not be less then soft timeout");

        this.handler = handler;
        this.softTimeoutMillis = softTimeoutMillis;
        this.hardTimeoutMillis = hardTimeoutMillis;
    }
}
