/*
 * Parses the video service's JSON into a PlayerModel with one PlaylistItem per entry of "videos",
 * plus ad settings and tracking values. Required keys are read with get methods and throw
 * JSONException when absent. Optional ones use opt methods, so a missing optional key leaves
 * false, zero, an empty string or null. The tracking arrays are cut or padded to the playlist
 * length, so index i of each matches playlist item i.
 */
package com.garrobex.mobile.sdk.player;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.garrobex.mobile.sdk.player.model.AdInfo;
import com.garrobex.mobile.sdk.player.model.PlayerModel;
import com.garrobex.mobile.sdk.player.model.PlaylistItem;
import com.garrobex.mobile.sdk.player.model.VideoModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The video service's answer: the playlist, the ad settings with the ad cues, and the tracking
 * context.
 */
public final class VideoProviderResponse {
    @NonNull
    public final PlayerModel model;
    @NonNull
    public final AdSettings adSettings = new AdSettings();
    @NonNull
    public final TrackingContext trackingContext = new TrackingContext();

    /**
     * All three numbers stay 0 and adCues stays empty when the answer has no "adSettings" object.
     */
    public static final class AdSettings {
        public long hardTimeout;
        public long softTimeout;
        public long prefetchingOffset;
        /**
         * Where the ads go, in seconds of content, each with its ad-engine request URL.
         */
        @NonNull
        public final List<AdInfo> adCues = new ArrayList<>();
    }

    /**
     * The values of the tracking pixels. videoIds, vcids and mpids have one entry per playlist
     * item.
     */
    public static final class TrackingContext {
        /**
         * The whole tracking object as JSON text, kept alongside the fields picked out of it.
         */
        public String asJson;
        public String trkUrl;
        public String adUrl;
        public String appId;
        public String pid;
        public String bcid;
        public String uuid;
        public String playerType;
        public String platformSupport;
        public String playlistId;
        public String siteSection;
        public String referringUrl;
        public String videoPlayType;
        public String playerVersion;
        public String sessionId;
        public String apid;
        public String[] videoIds;
        public String[] mediaFileHosts;
        public String[] vcids;
        public String[] mpids;
    }

    private VideoProviderResponse(@NonNull PlayerModel model) {
        this.model = model;
    }

    /**
     * Reads {videos:[{url, title, renderer, thumbnails:[{width, height, url}]}], autoplay,
     * embedClickThroughUrl, showClickThroughClose, vpaidAllowed, adSettings:{hardTimeout,
     * softTimeout, prefetchingOffset, cues:[{time, url}]}, tracking:{...}}.
     */
    @NonNull
    static VideoProviderResponse fromJson(@NonNull JSONObject json) throws JSONException {
        List<PlaylistItem> items = new ArrayList<>();
        JSONArray videos = json.getJSONArray("videos");
        for (int i = 0; i < videos.length(); i++) {
            JSONObject video = videos.getJSONObject(i);
            VideoModel model = new VideoModel();
            // url and renderer are required for each video; a missing one fails the whole parse,
            // not just that item.
            model.url = video.getString("url");
            // The null fallback leaves the title null when absent, unlike optString with no
            // fallback, which gives an empty string.
            model.title = video.optString("title", null);
            model.renderer = video.getString("renderer");
            JSONArray thumbnails = video.optJSONArray("thumbnails");
            // A missing "thumbnails" array leaves the model's thumbnails empty; each entry is
            // keyed by its width and height pair.
            for (int j = 0; thumbnails != null && j < thumbnails.length(); j++) {
                JSONObject thumbnail = thumbnails.getJSONObject(j);
                model.thumbnails.put(Pair.create(thumbnail.getInt("width"), thumbnail.getInt("height")), thumbnail.getString("url"));
            }
            items.add(new PlaylistItem(model));
        }
        PlayerModel model = new PlayerModel(items);
        // optBoolean yields false for a missing key, so all four flags default to off.
        model.isAutoplayOn = json.optBoolean("autoplay");
        model.embedClickThroughUrl = json.optBoolean("embedClickThroughUrl");
        model.showClickThroughClose = json.optBoolean("showClickThroughClose");
        model.isVPAIDAllowed = json.optBoolean("vpaidAllowed");
        VideoProviderResponse response = new VideoProviderResponse(model);
        JSONObject ads = json.optJSONObject("adSettings");
        if (ads != null) {
            response.adSettings.hardTimeout = ads.optLong("hardTimeout");
            response.adSettings.softTimeout = ads.optLong("softTimeout");
            response.adSettings.prefetchingOffset = ads.optLong("prefetchingOffset");
            JSONArray cues = ads.optJSONArray("cues");
            for (int i = 0; cues != null && i < cues.length(); i++) {
                // Each cue needs both a time and a url; one bad cue throws and fails the whole
                // parse.
                response.adSettings.adCues.add(new AdInfo(cues.getJSONObject(i).getLong("time"), cues.getJSONObject(i).getString("url")));
            }
        }
        // Unlike adSettings, "tracking" is required, as are its trkUrl and adUrl.
        JSONObject tracking = json.getJSONObject("tracking");
        TrackingContext context = response.trackingContext;
        context.asJson = tracking.toString();
        context.trkUrl = tracking.getString("trkUrl");
        context.adUrl = tracking.getString("adUrl");
        // Fields read without a fallback become empty strings when absent; playlistId, siteSection
        // and apid use a null fallback and stay null.
        context.appId = tracking.optString("appId");
        context.pid = tracking.optString("pid");
        context.bcid = tracking.optString("bcid");
        context.uuid = tracking.optString("uuid");
        context.playerType = tracking.optString("playerType");
        context.platformSupport = tracking.optString("platformSupport");
        context.playlistId = tracking.optString("playlistId", null);
        context.siteSection = tracking.optString("siteSection", null);
        context.referringUrl = tracking.optString("referringUrl");
        context.videoPlayType = tracking.optString("videoPlayType");
        context.playerVersion = tracking.optString("playerVersion");
        context.sessionId = tracking.optString("sessionId");
        context.apid = tracking.optString("apid", null);
        context.videoIds = strings(tracking.optJSONArray("videoIds"), items.size());
        // With no "mediaFileHosts" key the field is null; a key whose value is not an array still
        // yields an array of empty strings, since optJSONArray then returns null.
        context.mediaFileHosts = tracking.has("mediaFileHosts") ? strings(tracking.optJSONArray("mediaFileHosts"), items.size()) : null;
        context.vcids = strings(tracking.optJSONArray("vcids"), items.size());
        context.mpids = strings(tracking.optJSONArray("mpids"), items.size());
        return response;
    }

    /**
     * One entry per playlist item; a missing entry is empty.
     */
    @NonNull
    private static String[] strings(JSONArray array, int count) {
        // With count 3 and ["a","b","c","d"] the result is a, b, c; with ["a"] it is a, "", "",
        // and a null array gives all empty strings, so the length always equals count.
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            values[i] = array == null ? "" : array.optString(i, "");
        }
        return values;
    }
}
