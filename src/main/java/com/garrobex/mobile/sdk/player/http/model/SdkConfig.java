/*
 * Parses the config service's JSON into nested holders: the user agent, the video service URL and
 * context, the telemetry endpoint, and a tracking mode. The context objects are kept as JSON text.
 * Tracking falls back to Tracking.Native unless the answer asks for JavaScript tracking, which
 * then brings its own source and telemetry.
 */
package com.garrobex.mobile.sdk.player.http.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's settings from the config service. Contexts are JSON object text.
 */
public final class SdkConfig {
    @Nullable
    public String userAgent;
    @NonNull
    public final Services services = new Services();
    @NonNull
    public final Telemetry telemetry = new Telemetry();
    /**
     * Not final, because fromJson replaces the default Native instance with a JavaScript one.
     */
    @NonNull
    public Tracking tracking = new Tracking.Native();

    public static final class Services {
        @NonNull
        public final Video video = new Video();

        public static final class Video {
            public String url;
            public String context;
        }
    }

    public static final class Telemetry {
        public String context;
        public String url;
    }

    public static class Tracking {

        public static final class Native extends Tracking {
        }

        public static final class JavaScript extends Tracking {
            public String source;
            @NonNull
            public final Telemetry telemetry = new Telemetry();
        }
    }

    /**
     * Reads {userAgent, services:{video:{url, context}}, telemetry:{context, url},
     * tracking:{type: "native" | "javascript", source, telemetry:{context, url}}}.
     */
    @NonNull
    public static SdkConfig fromJson(@NonNull JSONObject json) throws JSONException {
        SdkConfig config = new SdkConfig();
        // has is checked first so a missing userAgent gives null instead of an exception.
        config.userAgent = json.has("userAgent") ? json.getString("userAgent") : null;
        JSONObject video = json.getJSONObject("services").getJSONObject("video");
        config.services.video.url = video.getString("url");
        // The context object is stored as its JSON text; a context that is not an object throws.
        config.services.video.context = video.getJSONObject("context").toString();
        readTelemetry(json.getJSONObject("telemetry"), config.telemetry);
        JSONObject tracking = json.optJSONObject("tracking");
        // A missing tracking object, a missing type or any type other than "javascript", such as
        // "native", keeps the Native default.
        if (tracking != null && "javascript".equals(tracking.optString("type"))) {
            Tracking.JavaScript javaScript = new Tracking.JavaScript();
            javaScript.source = tracking.getString("source");
            readTelemetry(tracking.getJSONObject("telemetry"), javaScript.telemetry);
            config.tracking = javaScript;
        }
        return config;
    }

    /**
     * Shared by the top-level and JavaScript telemetry blocks; both need a context object and a
     * url.
     */
    private static void readTelemetry(@NonNull JSONObject json, @NonNull Telemetry telemetry) throws JSONException {
        telemetry.context = json.getJSONObject("context").toString();
        telemetry.url = json.getString("url");
    }
}
