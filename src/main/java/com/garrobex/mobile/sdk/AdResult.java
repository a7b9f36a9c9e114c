/*
 * Mutable record for one ad request: the fixed source it was made for, plus the loaded ad or
 * error, load time, attempt count and state. AdQueue reads only state and ad to rank the record.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class AdResult<Ad, Source> {

    @Nullable public Ad ad;
    public long loadTimeMillis;
    @NonNull public final Source source;
    @Nullable public Exception error;
    public int attempts;

    @NonNull public int state = State.IN_PROGRESS;

    /**
     * Int constants rather than an enum. A newly built result starts at IN_PROGRESS.
     */
    public static final class State {
        public static final int IN_PROGRESS = 1;
        public static final int COMPLETE    = 2;

        protected State() {
        }
    }

    public AdResult(@NonNull Source source) {
        this.source = source;
    }
}
