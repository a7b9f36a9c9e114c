/*
 * Static helpers plus a family of builders that collect string parameters for the telemetry pixels
 * into an ordered map, which join then turns into a query. Values go into the map as they are
 * given and are URL-encoded only at join time. Most setters use their own name as the key; the
 * exceptions are app_id, h, w, ps, pt, pv, cb, sid, vid, vpt and m.fwsitesection.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.LinkedHashMap;

/**
 * Query builders of the telemetry pixels. Each setter adds its key in call order and skips a null
 * value; the keys are the short names the pixels use (bid for the playlist id, r for the referrer).
 */
public final class UrlParams {

    /**
     * Holds only static members and nested types, so it is never instantiated.
     */
    private UrlParams() {
    }

    @NonNull
    public static String join(@NonNull String separator, @NonNull LinkedHashMap<String, String> params) {
        // Delegates to QueryParams.join; for example, videoId("v 1") then width("640"), joined
        // with "&", gives "vid=v+1&w=640".
        return QueryParams.join(separator, params);
    }

    /**
     * Not final, so each pixel type below can extend it; callers pass its public params map to
     * join.
     */
    public static class Builder {
        /**
         * Insertion-ordered, so the query follows the order the setters are called in, not the
         * order they are declared in.
         */
        @NonNull
        public final LinkedHashMap<String, String> params = new LinkedHashMap<>();

        /**
         * The text is stored unencoded, so spaces or "&" may be passed as they are; encoding
         * happens at join.
         */
        public Builder adDescription(@Nullable String value) {
            QueryParams.putOptional(params, "adDescription", value);
            return this;
        }

        /**
         * Takes the height as text; the caller formats the number, for example "250", because the
         * builder does no conversion.
         */
        public Builder adHeight(@Nullable String value) {
            QueryParams.putOptional(params, "adHeight", value);
            return this;
        }

        /**
         * Returns this builder so calls chain; a null id leaves no adId key at all.
         */
        public Builder adId(@Nullable String value) {
            QueryParams.putOptional(params, "adId", value);
            return this;
        }

        /**
         * A second non-null call replaces the value but keeps the key's first position; a second
         * null call keeps the old value.
         */
        public Builder adSystem(@Nullable String value) {
            QueryParams.putOptional(params, "adSystem", value);
            return this;
        }

        public Builder adTitle(@Nullable String value) {
            QueryParams.putOptional(params, "adTitle", value);
            return this;
        }

        /**
         * Separate from width(), which writes w, so both keys can appear in one query.
         */
        public Builder adWidth(@Nullable String value) {
            QueryParams.putOptional(params, "adWidth", value);
            return this;
        }

        public Builder apid(@Nullable String value) {
            QueryParams.putOptional(params, "apid", value);
            return this;
        }

        /**
         * The key has an underscore, which URLEncoder leaves unchanged, so it reaches the query as
         * app_id.
         */
        public Builder appId(@Nullable String value) {
            QueryParams.putOptional(params, "app_id", value);
            return this;
        }

        public Builder bcid(@Nullable String value) {
            QueryParams.putOptional(params, "bcid", value);
            return this;
        }

        /**
         * HeartbeatListener gives bitrate as an int, so it must become text first; for example,
         * 1500 is passed as "1500".
         */
        public Builder bitrate(@Nullable String value) {
            QueryParams.putOptional(params, "bitrate", value);
            return this;
        }

        public Builder bucket(@Nullable String value) {
            QueryParams.putOptional(params, "bucket", value);
            return this;
        }

        /**
         * Like bitrate, the int buffering from HeartbeatListener must be passed as text.
         */
        public Builder buffering(@Nullable String value) {
            QueryParams.putOptional(params, "buffering", value);
            return this;
        }

        /**
         * The URL value is percent-encoded at join, so its own "?", "&" and "=" do not break the
         * outer query.
         */
        public Builder clickUrl(@Nullable String value) {
            QueryParams.putOptional(params, "clickUrl", value);
            return this;
        }

        public Builder controlType(@Nullable String value) {
            QueryParams.putOptional(params, "controlType", value);
            return this;
        }

        public Builder creativeId(@Nullable String value) {
            QueryParams.putOptional(params, "creativeId", value);
            return this;
        }

        public Builder creativeName(@Nullable String value) {
            QueryParams.putOptional(params, "creativeName", value);
            return this;
        }

        public Builder decile(@Nullable String value) {
            QueryParams.putOptional(params, "decile", value);
            return this;
        }

        public Builder digitivaId(@Nullable String value) {
            QueryParams.putOptional(params, "digitivaId", value);
            return this;
        }

        /**
         * DisplayListener gives displayMode as an int, so it is passed here as text.
         */
        public Builder displayMode(@Nullable String value) {
            QueryParams.putOptional(params, "displayMode", value);
            return this;
        }

        /**
         * The int dropped count from HeartbeatListener is likewise passed as text.
         */
        public Builder dropped(@Nullable String value) {
            QueryParams.putOptional(params, "dropped", value);
            return this;
        }

        public Builder durationSeconds(@Nullable String value) {
            QueryParams.putOptional(params, "durationSeconds", value);
            return this;
        }

        /**
         * Flags go as text too; whatever string the caller passes, such as "true" or "1", is sent
         * as given.
         */
        public Builder enabled(@Nullable String value) {
            QueryParams.putOptional(params, "enabled", value);
            return this;
        }

        public Builder errorCode(@Nullable String value) {
            QueryParams.putOptional(params, "errorCode", value);
            return this;
        }

        /**
         * Calling this after errorCode places the code before the value in the query, since order
         * follows the calls.
         */
        public Builder errorValue(@Nullable String value) {
            QueryParams.putOptional(params, "errorValue", value);
            return this;
        }

        public Builder eventDescription(@Nullable String value) {
            QueryParams.putOptional(params, "eventDescription", value);
            return this;
        }

        public Builder eventName(@Nullable String value) {
            QueryParams.putOptional(params, "eventName", value);
            return this;
        }

        public Builder eventType(@Nullable String value) {
            QueryParams.putOptional(params, "eventType", value);
            return this;
        }

        public Builder heartbeatType(@Nullable String value) {
            QueryParams.putOptional(params, "heartbeatType", value);
            return this;
        }

        /**
         * Writes the short key h; adHeight and sourceHeight are separate keys.
         */
        public Builder height(@Nullable String value) {
            QueryParams.putOptional(params, "h", value);
            return this;
        }

        public Builder mediaFileHost(@Nullable String value) {
            QueryParams.putOptional(params, "mediaFileHost", value);
            return this;
        }

        public Builder mpid(@Nullable String value) {
            QueryParams.putOptional(params, "mpid", value);
            return this;
        }

        /**
         * HeartbeatListener's boolean mute has to be converted to a string before it is passed
         * here.
         */
        public Builder mute(@Nullable String value) {
            QueryParams.putOptional(params, "mute", value);
            return this;
        }

        public Builder mvsUrl(@Nullable String value) {
            QueryParams.putOptional(params, "mvsUrl", value);
            return this;
        }

        public Builder percentComplete(@Nullable String value) {
            QueryParams.putOptional(params, "percentComplete", value);
            return this;
        }

        public Builder pid(@Nullable String value) {
            QueryParams.putOptional(params, "pid", value);
            return this;
        }

        /**
         * Writes the short key ps.
         */
        public Builder platformSupport(@Nullable String value) {
            QueryParams.putOptional(params, "ps", value);
            return this;
        }

        /**
         * PlayTimeWindow keeps its total as a long, so it must be turned into text before it is
         * passed here.
         */
        public Builder playTime(@Nullable String value) {
            QueryParams.putOptional(params, "playTime", value);
            return this;
        }

        public Builder playerState(@Nullable String value) {
            QueryParams.putOptional(params, "playerState", value);
            return this;
        }

        public Builder playerTime(@Nullable String value) {
            QueryParams.putOptional(params, "playerTime", value);
            return this;
        }

        /**
         * Writes the short key pt.
         */
        public Builder playerType(@Nullable String value) {
            QueryParams.putOptional(params, "pt", value);
            return this;
        }

        /**
         * Writes the short key pv.
         */
        public Builder playerVersion(@Nullable String value) {
            QueryParams.putOptional(params, "pv", value);
            return this;
        }

        /**
         * No other setter writes the key bid.
         */
        public Builder playlistId(@Nullable String value) {
            QueryParams.putOptional(params, "bid", value);
            return this;
        }

        /**
         * Only a null reference is skipped; a string such as "null" is sent as the value.
         */
        public Builder progress(@Nullable String value) {
            QueryParams.putOptional(params, "progress", value);
            return this;
        }

        public Builder quartile(@Nullable String value) {
            QueryParams.putOptional(params, "quartile", value);
            return this;
        }

        /**
         * Writes the short key cb.
         */
        public Builder random(@Nullable String value) {
            QueryParams.putOptional(params, "cb", value);
            return this;
        }

        /**
         * The whole referrer is encoded as a single value at join.
         */
        public Builder referringUrl(@Nullable String value) {
            QueryParams.putOptional(params, "r", value);
            return this;
        }

        /**
         * Writes the short key sid.
         */
        public Builder sessionId(@Nullable String value) {
            QueryParams.putOptional(params, "sid", value);
            return this;
        }

        /**
         * URLEncoder keeps the dot, so the key reaches the query as written.
         */
        public Builder siteSection(@Nullable String value) {
            QueryParams.putOptional(params, "m.fwsitesection", value);
            return this;
        }

        public Builder skippable(@Nullable String value) {
            QueryParams.putOptional(params, "skippable", value);
            return this;
        }

        /**
         * SlotOpportunityListener already supplies slotDuration, slotId and ssai as non-null
         * strings, so they can be passed straight in.
         */
        public Builder slotDuration(@Nullable String value) {
            QueryParams.putOptional(params, "slotDuration", value);
            return this;
        }

        public Builder slotId(@Nullable String value) {
            QueryParams.putOptional(params, "slotId", value);
            return this;
        }

        /**
         * SlotOpportunityListener gives slotNumber as an int, so it must be passed as text.
         */
        public Builder slotNumber(@Nullable String value) {
            QueryParams.putOptional(params, "slotNumber", value);
            return this;
        }

        public Builder slotType(@Nullable String value) {
            QueryParams.putOptional(params, "slotType", value);
            return this;
        }

        /**
         * Kept apart from h and w, so one query can carry both the source size and the view size.
         */
        public Builder sourceHeight(@Nullable String value) {
            QueryParams.putOptional(params, "sourceHeight", value);
            return this;
        }

        public Builder sourceWidth(@Nullable String value) {
            QueryParams.putOptional(params, "sourceWidth", value);
            return this;
        }

        public Builder ssai(@Nullable String value) {
            QueryParams.putOptional(params, "ssai", value);
            return this;
        }

        /**
         * DisplayListener's long timePosition goes here as text.
         */
        public Builder timePosition(@Nullable String value) {
            QueryParams.putOptional(params, "timePosition", value);
            return this;
        }

        public Builder totalTime(@Nullable String value) {
            QueryParams.putOptional(params, "totalTime", value);
            return this;
        }

        /**
         * DisplayListener supplies this as a non-null string, so the key is always present when
         * the value comes from there.
         */
        public Builder transitionType(@Nullable String value) {
            QueryParams.putOptional(params, "transitionType", value);
            return this;
        }

        public Builder urlTag(@Nullable String value) {
            QueryParams.putOptional(params, "urlTag", value);
            return this;
        }

        public Builder uuid(@Nullable String value) {
            QueryParams.putOptional(params, "uuid", value);
            return this;
        }

        public Builder vcid(@Nullable String value) {
            QueryParams.putOptional(params, "vcid", value);
            return this;
        }

        public Builder vendor(@Nullable String value) {
            QueryParams.putOptional(params, "vendor", value);
            return this;
        }

        /**
         * Writes the short key vid.
         */
        public Builder videoId(@Nullable String value) {
            QueryParams.putOptional(params, "vid", value);
            return this;
        }

        public Builder videoIndex(@Nullable String value) {
            QueryParams.putOptional(params, "videoIndex", value);
            return this;
        }

        /**
         * Writes the short key vpt.
         */
        public Builder videoPlayType(@Nullable String value) {
            QueryParams.putOptional(params, "vpt", value);
            return this;
        }

        public Builder viewedSeconds(@Nullable String value) {
            QueryParams.putOptional(params, "viewedSeconds", value);
            return this;
        }

        public Builder volume(@Nullable String value) {
            QueryParams.putOptional(params, "volume", value);
            return this;
        }

        /**
         * Writes the short key w.
         */
        public Builder width(@Nullable String value) {
            QueryParams.putOptional(params, "w", value);
            return this;
        }
    }

    /**
     * Adds no members. The setters return Builder, so a chained call on this type ends as a
     * Builder-typed expression.
     */
    public static final class AdEngineFlow extends Builder {
    }

    public static final class MrcAdView extends Builder {
    }

    /**
     * Distinct from QueryParams.Impression, which wraps a map named values rather than extending
     * Builder.
     */
    public static final class Impression extends Builder {
    }

    public static final class VideoTime extends Builder {
    }

    public static final class VideoPlay extends Builder {
    }

    /**
     * Adds nothing to Builder; the DisplayListener fields map onto displayMode, playerState,
     * timePosition and transitionType.
     */
    public static final class Display extends Builder {
    }

    public static final class VideoDecile extends Builder {
    }

    public static final class VideoQuartile extends Builder {
    }

    public static final class ContextStarted extends Builder {
    }

    /**
     * The HeartbeatListener values map onto setters of the same names, apart from the index.
     */
    public static final class Heartbeat extends Builder {
    }

    public static final class Video3Sec extends Builder {
    }

    /**
     * The SlotOpportunityListener values map onto setters of the same names, apart from
     * slotOpportunity, which has no setter.
     */
    public static final class SlotOpportunity extends Builder {
    }

    public static final class AdViewTime extends Builder {
    }

    public static final class AdIssue extends Builder {
    }

    /**
     * Like the other pixel types, it has Builder's setters, the same null skipping and the same
     * key order.
     */
    public static final class AdStart extends Builder {
    }
}
