/*
 * Flattens a Properties snapshot into the JSON string handed to the analytics script's props call.
 * Everything about the current item goes under item.available: an ad block, a content block, the
 * ad and playlist item models, subtitles and view angles. Playlist position, session, viewport
 * size and four playback flags sit at the top level. When no video is loaded, a fixed placeholder
 * content block is written so the script always sees the same shape. A JSONException escapes to
 * the caller, which reports it in place of the state.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.garrobex.mobile.sdk.player.model.properties.AdProperties;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.VideoProperties;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PropertiesSerializer {

    @NonNull
    public static String serialize(@NonNull Properties props) throws JSONException {

        // root holds the whole state, and itemRoot holds the current item; itemRoot is attached
        // under item.available near the end.
        JSONObject root = new JSONObject();
        JSONObject itemRoot = new JSONObject();

        JSONObject adRoot = new JSONObject();
        AdProperties ad = props.ad;

        // The ad block always claims kind Static and reports seeking and seekability as false;
        // isPlaybackReady is simply the negation of isLoading.
        adRoot.put("kind", "Static");
        adRoot.put("isPlaybackReady", !ad.isLoading);
        adRoot.put("isLoading", ad.isLoading);
        adRoot.put("isPlaying", ad.isPlaying);
        adRoot.put("isPaused", ad.canBePlayed);
        adRoot.put("isFinished", ad.isFinished);
        // Android's org.json removes a key when the value put is null, so a missing error state
        // leaves the key out rather than writing JSON null. The same holds for every null put
        // below.
        adRoot.put("error", ad.errorState == null ? null : ad.errorState.name());
        adRoot.put("hasTime", ad.time != null);
        adRoot.put("isSeeking", false);
        adRoot.put("isBuffering", ad.isBuffering);
        adRoot.put("isSeekable", false);
        adRoot.put("isStreamPlaying", ad.isVideoStreamPlaying);

        // The time object exists only when the ad has timing, and hasTime repeats the same test.
        if (ad.time != null) {
            JSONObject adTime = new JSONObject();
            adTime.put("current", ad.time.current);
            adTime.put("lastPlayedDecile", ad.time.decile);
            // Ads carry no buffering figure, so bufferedProgress is fixed at 0.
            adTime.put("bufferedProgress", 0);
            adTime.put("progress", ad.time.progress);
            adTime.put("lastPlayedQuartile", ad.time.quartile);
            adTime.put("duration", ad.time.duration);
            adTime.put("remaining", ad.time.remaining);
            adRoot.put("time", adTime);
        } else {
            adRoot.put("time", null);
        }

        itemRoot.put("ad", adRoot);
        // True whenever a video has a subtitles object, whether or not that object holds a URL.
        itemRoot.put("hasSubtitles", props.playlistItem.video != null && props.playlistItem.video.subtitles != null);

        // Both coordinates at zero mean no angles. Latitude 0 with longitude 15 gives horizontal
        // 15 and vertical 0.
        if (props.camera.latitude == 0 && props.camera.longitude == 0) {
            itemRoot.put("videoAngles", null);
        } else {
            JSONObject angles = new JSONObject();
            angles.put("horizontal", props.camera.longitude);
            angles.put("vertical", props.camera.latitude);
            itemRoot.put("videoAngles", angles);
        }

        itemRoot.put("isClickThroughToggled", ad.isAdClicked);
        // An ad model is built only when the ad has a media URL, and hasAdModel repeats the same
        // test.
        if (ad.url != null) {
            JSONObject adModel = new JSONObject();
            adModel.put("scalable", ad.isScalable);
            adModel.put("maintainAspectRatio", ad.isMaintainAspectRatio);
            adModel.put("clickthrough", ad.targetUrl);
            adModel.put("mediaFile", ad.url);
            itemRoot.put("adModel", adModel);

        } else {
            itemRoot.put("adModel", null);
        }

        itemRoot.put("hasAdModel", ad.url != null);
        itemRoot.put("isLastVideo", props.playlist.isLastVideo);
        // These fields are constants: no active ads and zero prerolls, and the two null fields are
        // left out entirely.
        itemRoot.put("hasActiveAds", false);
        if (props.playlistItem.video != null) {
            itemRoot.put("isReplayable", props.playlistItem.video.canBeReplayed);
            itemRoot.put("title", props.playlistItem.video.title);
            itemRoot.put("url", props.playlistItem.video.url);
        } else {
            itemRoot.put("isReplayable", false);
            itemRoot.put("title", null);
            itemRoot.put("url", null);
        }
        itemRoot.put("isScalable", null);
        itemRoot.put("isMaintainsAspectRatio", null);
        itemRoot.put("playedPrerollsCount", 0);

        if (props.playlistItem.video != null) {
            JSONObject contentRoot = new JSONObject();
            VideoProperties content = props.playlistItem.video;

            // A video that is not static is reported as Live.
            contentRoot.put("kind", content.isStatic ? "Static" : "Live");
            contentRoot.put("isPlaybackReady", !content.isLoading);
            contentRoot.put("isLoading", content.isLoading);
            contentRoot.put("isPlaying", content.isPlaying);
            // isPaused is taken from canBePlayed, the same mapping the ad block uses.
            contentRoot.put("isPaused", content.canBePlayed);
            contentRoot.put("isFinished", content.isFinished);
            // The content error comes from the state's top-level errorState, not from the video.
            contentRoot.put("error", props.errorState == null ? null : props.errorState.name());
            contentRoot.put("hasTime", content.time != null);
            contentRoot.put("isSeeking", content.isSeeking);
            contentRoot.put("isBuffering", content.isBuffering);
            contentRoot.put("isSeekable", content.canBeSeek);
            contentRoot.put("isStreamPlaying", content.isVideoStreamPlaying);
            if (props.playlistItem.video.time != null) {
                JSONObject videoTime = new JSONObject();
                videoTime.put("current", content.time.current);
                videoTime.put("lastPlayedDecile", content.time.decile);
                videoTime.put("progress", content.time.progress);
                videoTime.put("lastPlayedQuartile", content.time.quartile);
                videoTime.put("duration", content.time.duration);
                videoTime.put("remaining", content.time.remaining);
                // The percentage becomes a fraction: 45 gives 0.45.
                videoTime.put("bufferedProgress", (float)content.bufferedPercentage / 100);
                contentRoot.put("time", videoTime);
            } else {
                contentRoot.put("time", null);
            }
            itemRoot.put("content", contentRoot);

            // A subtitle URL marks subtitles as active and already loaded; without one, the key is
            // left out.
            if (props.playlistItem.video.subtitles.url != null) {
                JSONObject subtitles = new JSONObject();
                subtitles.put("isActive", true);
                subtitles.put("isLoading", false);
                subtitles.put("isLoaded", true);
                itemRoot.put("subtitles", subtitles);
            } else {
                itemRoot.put("subtitles", null);
            }

            // The playlist item model exists only when the content has a URL; it carries the
            // title, ad info, renderer, thumbnails and subtitle URL.
            if (content.url != null) {
                JSONObject playlistItemModel = new JSONObject();
                playlistItemModel.put("title", content.title);
                if (ad.url != null) {
                    JSONObject adInfo = new JSONObject();
                    adInfo.put("prerollCount", 0);
                    adInfo.put("url", ad.url);
                    playlistItemModel.put("adsInfo", adInfo);
                } else {
                    playlistItemModel.put("adsInfo", null);
                }

                if (content.renderer != null) {
                    JSONObject qosInfo = new JSONObject();
                    String[] renderInfo = content.renderer.split("@");
                    qosInfo.put("id", renderInfo[0]);
                    qosInfo.put("version", renderInfo[1]);
                    playlistItemModel.put("renderer", qosInfo);
                } else {
                    playlistItemModel.put("renderer", null);
                }

                if (content.model.thumbnails != null) {
                    JSONArray thumbnails = new JSONArray();
                    // Each map key is a width and height pair: an entry (640, 360) becomes
                    // {"size":{"width":640,"height":360},"url":...}.
                    for (Map.Entry<Pair<Integer, Integer>, String> entry : content.model.thumbnails.entrySet()) {
                        JSONObject thumbnailModel = new JSONObject();
                        JSONObject thumbnailSize = new JSONObject();
                        thumbnailSize.put("width", entry.getKey().first);
                        thumbnailSize.put("height", entry.getKey().second);
                        thumbnailModel.put("size", thumbnailSize);
                        thumbnailModel.put("url", entry.getValue());
                        thumbnails.put(thumbnailModel);
                    }
                    playlistItemModel.put("thumbnails", thumbnails);
                } else {
                    playlistItemModel.put("thumbnails", null);
                }

                playlistItemModel.put("subtitles", props.playlistItem.video.subtitles.url);
                itemRoot.put("model", playlistItemModel);
            } else {
                itemRoot.put("model", null);
            }
        } else {
            // Without a video, the content block reports kind Unknown with every flag false, and
            // model and subtitles are left out.
            JSONObject contentRoot = new JSONObject();
            contentRoot.put("kind", "Unknown");
            contentRoot.put("isPlaybackReady", false);
            contentRoot.put("isLoading", false);
            contentRoot.put("isPlaying", false);
            contentRoot.put("isPaused", false);
            contentRoot.put("isFinished", false);
            contentRoot.put("error", null);
            contentRoot.put("hasTime", false);
            contentRoot.put("isSeeking", false);
            contentRoot.put("isBuffering", false);
            contentRoot.put("isSeekable", false);
            contentRoot.put("isStreamPlaying", false);
            contentRoot.put("time", null);
            itemRoot.put("content", contentRoot);
            itemRoot.put("model", null);
            itemRoot.put("subtitles", null);
        }

        // The item object is wrapped once more, so the script reads it as item.available.
        JSONObject item = new JSONObject();
        item.put("available", itemRoot);
        root.put("item", item);

        JSONObject playlist = new JSONObject();
        playlist.put("currentIndex", props.playlist.currentIndex);
        playlist.put("hasPrevVideo", props.playlist.hasPreviousVideo);
        playlist.put("hasNextVideo", props.playlist.hasNextVideo);
        playlist.put("count", props.playlist.count);
        root.put("playlist", playlist);

        JSONObject session = new JSONObject();
        session.put("id", props.session.id);
        session.put("playbackDuration", props.session.playbackDuration);
        root.put("session", session);

        JSONObject dimensions = new JSONObject();
        dimensions.put("width", props.viewport.width);
        dimensions.put("height", props.viewport.height);
        root.put("dimensions", dimensions);

        // Top-level flags; isPlaybackInitiated comes from isPlaybackStarted.
        root.put("isAutoplayEnabled", props.isAutoplay);
        root.put("isMuted", props.isMuted);
        root.put("isSessionCompleted", props.isSessionCompleted);
        root.put("isPlaybackInitiated", props.isPlaybackStarted);
        return root.toString();
    }
}
