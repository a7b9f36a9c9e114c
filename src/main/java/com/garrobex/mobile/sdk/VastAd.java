/*
 * Models one parsed VAST ad: its source URL, tracking URLs grouped by event, an optional
 * click-through and media file, and the xml link that marks it as a wrapper for a further
 * document. Two constructors separate the cases: one keeps xml and leaves click-through and media
 * null, the other takes click-through and media and leaves xml null, so xml and clickThrough are
 * never both set. TrackingEvents is built either from a map of event names to URL lists or by
 * joining two instances, which is how AdFetcher accumulates tracking URLs across a wrapper chain.
 * Every VastAd field except metadata is final.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.garrobex.mobile.sdk.annotations.PrivateApi;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@PrivateApi
public final class VastAd {

    /**
     * Starts as a fresh, empty AdMetadata; AdFetcher replaces it with the holder's source
     * metadata, and a merged ad takes the first ad's.
     */
    @NonNull
    public AdMetadata metadata = new AdMetadata();

    /**
     * In a merged ad this is the URL of the newest document in the chain.
     */
    @NonNull
    public final String url;

    /**
     * When set, AdFetcher fetches this value as the next document's URL instead of treating the ad
     * as complete.
     */
    @Nullable
    public final String xml;

    /**
     * Set only through the second constructor; AdFetcher's merge always passes null.
     */
    @Nullable
    public final MediaFile mediaFile;

    @Nullable
    public final ClickThrough clickThrough;

    @NonNull
    public final TrackingEvents trackingEvents;

    /**
     * AdFetcher's merge keeps both flags from the first ad of a chain.
     */
    public final boolean isLinear;

    public final boolean isInteractive;

    /**
     * Wrapper form: carries xml, with no click-through or media file.
     */
    public VastAd(@NonNull String url, @Nullable String xml, @NonNull TrackingEvents trackingEvents, boolean isLinear, boolean isInteractive) {

        this.url = url;
        this.xml = xml;
        this.trackingEvents = trackingEvents;
        mediaFile = null;
        clickThrough = null;

        this.isLinear = isLinear;
        this.isInteractive = isInteractive;
    }

    /**
     * Inline form: xml is always null here, so an ad built this way ends AdFetcher's chain when it
     * is the latest result.
     */
    public VastAd(@NonNull String url, @NonNull TrackingEvents trackingEvents, @Nullable ClickThrough clickThrough, @Nullable MediaFile mediaFile, boolean isLinear, boolean isInteractive) {

        this.url = url;
        xml = null;
        this.trackingEvents = trackingEvents;
        this.clickThrough = clickThrough;
        this.mediaFile = mediaFile;

        this.isLinear = isLinear;
        this.isInteractive = isInteractive;
    }

    /**
     * Immutable click target with an optional tracking URL; AdFetcher copies it field by field
     * when merging.
     */
    public static final class ClickThrough {
        @NonNull
        public final String clickUrl;
        @Nullable
        public final String clickTrackingUrl;

        public ClickThrough(@NonNull String clickUrl, @Nullable String clickTrackingUrl) {
            this.clickUrl = clickUrl;
            this.clickTrackingUrl = clickTrackingUrl;
        }

    }

    /**
     * Media file details; url, apiFramework, width and height can change after construction, while
     * mimeType is fixed.
     */
    public static final class MediaFile {
        @NonNull
        public String url;

        @Nullable
        public final String mimeType;

        @Nullable
        public String apiFramework;

        public int width;
        public int height;

        public MediaFile(@NonNull String url, @Nullable String mimeType, @Nullable String apiFramework, int width, int height) {
            this.url = url;
            this.mimeType = mimeType;
            this.apiFramework = apiFramework;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Tracking URL arrays per event, none of them null; an event with no URLs has an empty array.
     */
    @PrivateApi
    public static final class TrackingEvents {

        @NonNull
        public final String[] impressions;

        @NonNull
        public final String[] errors;

        @NonNull
        public final String[] clickTrackings;

        @NonNull
        public final String[] creativeViews;

        @NonNull
        public final String[] starts;

        @NonNull
        public final String[] firstQuartiles;

        @NonNull
        public final String[] midpoints;

        @NonNull
        public final String[] thirdQuartiles;

        @NonNull
        public final String[] completes;

        @NonNull
        public final String[] pauses;

        @NonNull
        public final String[] resumes;

        @NonNull
        public final String[] mutes;

        @NonNull
        public final String[] unmutes;

        @NonNull
        public final String[] skips;

        @NonNull
        public final String[] collapses;

        @NonNull
        public final String[] acceptInvitations;

        @NonNull
        public final String[] acceptInvitationLinears;

        @NonNull
        public final String[] closes;

        @NonNull
        public final String[] closeLinears;

        /**
         * Looks up each VAST event by its exact, case-sensitive key, and absent keys share one
         * empty array. Example: a map holding only Impression mapped to two URLs gives impressions
         * of length 2 and leaves every other field empty.
         */
        public TrackingEvents(@NonNull HashMap<String, List<String>> stringListHashMap) {

            final String[] emptyArray = new String[0];

            String key;

            key = "Impression";
            // toArray with a zero-length argument allocates a right-sized array for a non-empty
            // list and returns the argument itself for an empty one.
            impressions = stringListHashMap.containsKey(key) ? stringListHashMap.get(key).toArray(emptyArray) : emptyArray;

            key = "Error";
            errors = stringListHashMap.containsKey(key) ? stringListHashMap.get(key).toArray(emptyArray) : emptyArray;

            key = "ClickTracking";
            clickTrackings = stringListHashMap.containsKey(key) ? stringListHashMap.get(key).toArray(emptyArray) : emptyArray;

            key = "creativeView";
            creativeViews = stringListHashMap.containsKey(key) ? stringListHashMap.get(key).toArray(emptyArray) : emptyArray;

            key = "start";
            starts = stringListHashMap.containsKey(key) ? stringListHashMap.get(key).toArray(emptyArray) : emptyArray;

            key = "firstQuartile";
            firstQuartiles = stringListHashMap.containsKey(key) ? stringListHashMap.get(key).toArray(emptyArray) : emptyArray;

            key = "midpoint";
            midpoints = stringListHashMap.containsKey(key) ? stringListHashMap.get(key).toArray(emptyArray) : emptyArray;

            key = "thirdQuartile";
            thirdQuartiles = stringListHashMap.containsKey(key) ? stringListHashMap.get(key).toArray(emptyArray) : emptyArray;

            key = "complete";
            completes = stringListHashMap.containsKey(key) ? stringListHashMap.get(key).toArray(emptyArray) : emptyArray;

            key = "pause";
            pauses = stringListHashMap.containsKey(key) ? stringListHashMap.get(key).toArray(emptyArray) : emptyArray;

            key = "resume";
            resumes = stringListHashMap.containsKey(key) ? stringListHashMap.get(key).toArray(emptyArray) : emptyArray;

            key = "mute";
            mutes = stringListHashMap.containsKey(key) ? stringListHashMap.get(key).toArray(emptyArray) : emptyArray;

            key = "unmute";
            unmutes = stringListHashMap.containsKey(key) ? stringListHashMap.get(key).toArray(emptyArray) : emptyArray;

            key = "skip";
            skips = stringListHashMap.containsKey(key) ? stringListHashMap.get(key).toArray(emptyArray) : emptyArray;

            key = "collapse";
            collapses = stringListHashMap.containsKey(key) ? stringListHashMap.get(key).toArray(emptyArray) : emptyArray;

            key = "acceptInvitation";
            acceptInvitations = stringListHashMap.containsKey(key) ? stringListHashMap.get(key).toArray(emptyArray) : emptyArray;

            key = "acceptInvitationLinear";
            acceptInvitationLinears = stringListHashMap.containsKey(key) ? stringListHashMap.get(key).toArray(emptyArray) : emptyArray;

            key = "close";
            closes = stringListHashMap.containsKey(key) ? stringListHashMap.get(key).toArray(emptyArray) : emptyArray;

            key = "closeLinear";
            closeLinears = stringListHashMap.containsKey(key) ? stringListHashMap.get(key).toArray(emptyArray) : emptyArray;
        }

        /**
         * Joins two instances field by field, with the first one's URLs before the second's;
         * neither input is changed.
         */
        TrackingEvents(@NonNull VastAd.TrackingEvents trackingEvents1, @NonNull VastAd.TrackingEvents trackingEvents2) {
            impressions = concat(trackingEvents1.impressions, trackingEvents2.impressions);
            errors = concat(trackingEvents1.errors, trackingEvents2.errors);
            clickTrackings = concat(trackingEvents1.clickTrackings, trackingEvents2.clickTrackings);
            creativeViews = concat(trackingEvents1.creativeViews, trackingEvents2.creativeViews);
            starts = concat(trackingEvents1.starts, trackingEvents2.starts);
            firstQuartiles = concat(trackingEvents1.firstQuartiles, trackingEvents2.firstQuartiles);
            midpoints = concat(trackingEvents1.midpoints, trackingEvents2.midpoints);
            thirdQuartiles = concat(trackingEvents1.thirdQuartiles, trackingEvents2.thirdQuartiles);
            completes = concat(trackingEvents1.completes, trackingEvents2.completes);
            pauses = concat(trackingEvents1.pauses, trackingEvents2.pauses);
            resumes = concat(trackingEvents1.resumes, trackingEvents2.resumes);
            mutes = concat(trackingEvents1.mutes, trackingEvents2.mutes);
            unmutes = concat(trackingEvents1.unmutes, trackingEvents2.unmutes);
            skips = concat(trackingEvents1.skips, trackingEvents2.skips);
            collapses = concat(trackingEvents1.collapses, trackingEvents2.collapses);
            acceptInvitations = concat(trackingEvents1.acceptInvitations, trackingEvents2.acceptInvitations);
            acceptInvitationLinears = concat(trackingEvents1.acceptInvitationLinears, trackingEvents2.acceptInvitationLinears);
            closes = concat(trackingEvents1.closes, trackingEvents2.closes);
            closeLinears = concat(trackingEvents1.closeLinears, trackingEvents2.closeLinears);
        }

        /**
         * Returns a new array holding both inputs in order. Example: inputs of length 1 and 2 give
         * a length-3 array whose first slot comes from strings1 and last two from strings2; copyOf
         * pads with nulls, which arraycopy then overwrites.
         */
        @NonNull
        private static String[] concat(@NonNull String[] strings1, @NonNull String[] strings2) {
            final String[] ret = Arrays.copyOf(strings1, strings1.length + strings2.length);
            System.arraycopy(strings2, 0, ret, strings1.length, strings2.length);
            return ret;
        }
    }
}
