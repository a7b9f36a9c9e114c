/*
 * Mutable holder of an optional tag, start and end times, and a SessionMetrics created with it.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class PlaybackRecord {

    @Nullable
    public String tag;
    public long startTime;
    public long endTime;
    @NonNull
    public SessionMetrics metrics = new SessionMetrics();
}
