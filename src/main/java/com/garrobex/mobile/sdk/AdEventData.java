/*
 * Mutable record of one ad's tracking data. AdScheduler fills its URL lists and details, and
 * trackers read them. Its fields are public and written directly, and the state and errorKind
 * fields take int constants from the nested holder classes.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * What the ad trackers read about the current ad: its VAST tracking URLs, details and the ad-engine
 * request it came from. The URL lists start empty.
 */
public final class AdEventData {

    public static final class AdEventState {
        /**
         * Values for state; the class only holds constants, and its private constructor keeps it
         * from being instantiated.
         */
        public static final int
            IDLE = 0,
            ENGINE_REQUEST = 1,
            ENGINE_RESPONSE = 2;

        private AdEventState() {
        }
    }

    public static final class ResponseErrorKind {
        /**
         * Values for errorKind, whose default is NONE.
         */
        public static final int
            NONE = 0,
            KIND_ONE = 1,
            KIND_TWO = 2;

        private ResponseErrorKind() {
        }
    }

    public static final class Urls {
        /**
         * Each list starts as an empty array rather than null, so a tracker can loop over any kind
         * without a null check; a new ad's lists are assigned over these.
         */
        public String[] startUrls = {};
        public String[] impressionUrls = {};
        public String[] completeUrls = {};
        public String[] minimizeUrls = {};
        public String[] closeUrls = {};
        public String[] defaultCloseUrls = {};
        public String[] clickUrls = {};
        public String[] skipUrls = {};
        public String[] acceptUrls = {};
        public String[] defaultAcceptUrls = {};
        public String[] videoStartUrls = {};
        public String[] firstQuartileUrls = {};
        public String[] midpointUrls = {};
        public String[] thirdQuartileUrls = {};
        public String[] pausedUrls = {};
        public String[] resumedUrls = {};
        public String[] errorUrls = {};
        public String[] mutedUrls = {};
        public String[] unmutedUrls = {};
    }

    @NonNull
    public Urls urls = new Urls();
    @NonNull
    public AdDetails details = new AdDetails();
    @Nullable
    public String adType;
    @Nullable
    public String transactionId;
    /**
     * The per-ad key. session carries the same value, so both ad-start trackers see one edge.
     */
    @Nullable
    public String adKey;
    @Nullable
    public String session;
    /**
     * Starts at IDLE; the other AdEventState values mark an engine request and its response.
     */
    public int state = AdEventState.IDLE;
    @Nullable
    public Exception exception;
    public int errorKind = ResponseErrorKind.NONE;
    public long responseTimeMillis;
    @NonNull
    public final AdMetadata adMetadata = new AdMetadata();
    public long loadTimeMillis;
    @Nullable
    public Exception error;
    public int attempts;
    public int slot;

    public AdEventData() {
        // adSystem gets an empty string at construction, so it starts non-null.
        details.adSystem = "";
    }
}
