/*
 * Builds one GET request per video from the service URL plus the video id, the autoplay flag and
 * the service context, and parses the body into a VideoProviderResponse. The HttpClient given to
 * the constructor runs the request and calls back. On success the response goes straight to the
 * caller; on failure a telemetry event is published first.
 */
package com.garrobex.mobile.sdk.player;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.garrobex.mobile.sdk.EventDispatcher;
import com.garrobex.mobile.sdk.HttpClient;
import com.garrobex.mobile.sdk.NetworkException;
import com.garrobex.mobile.sdk.ResponseParser;
import com.garrobex.mobile.sdk.ResultCallback2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the video service (services.video.url) for a video: GET with the video id and the service
 * context, answered on the main thread.
 */
public final class VideoProvider {
    @NonNull
    private final HttpClient httpClient;
    @NonNull
    private final String url;
    @NonNull
    private final String context;
    @NonNull
    private final EventDispatcher dispatcher;

    public interface Callback {
        void success(@NonNull VideoProviderResponse response);

        void error(@NonNull Exception e);
    }

    public VideoProvider(@NonNull HttpClient httpClient, @NonNull String url, @NonNull String context, @NonNull EventDispatcher dispatcher) {
        this.httpClient = httpClient;
        this.url = url;
        this.context = context;
        this.dispatcher = dispatcher;
    }

    /**
     * A failed request also goes to the telemetry as an event "videoError" of the video id.
     */
    public void requestVideoModel(@NonNull final String videoId, boolean autoplay, @Nullable Object reference, @NonNull final Callback callback) {
        // appendQueryParameter encodes each value and keeps any query already in url, so vid "a b"
        // with autoplay true gives ...?vid=a%20b&autoplay=true&context=...
        String request = Uri.parse(url).buildUpon()
                .appendQueryParameter("vid", videoId)
                .appendQueryParameter("autoplay", String.valueOf(autoplay))
                .appendQueryParameter("context", context)
                .build().toString();
        httpClient.get(request, new ResponseParser<VideoProviderResponse>() {
            @NonNull
            @Override
            public VideoProviderResponse parse(@NonNull String body) throws JSONException {
                // Malformed or incomplete JSON makes fromJson throw JSONException out of parse, to
                // HttpClient.
                return VideoProviderResponse.fromJson(new JSONObject(body));
            }
        }, new ResultCallback2<VideoProviderResponse>() {
            @Override
            public void onSuccess(@NonNull VideoProviderResponse result) {
                callback.success(result);
            }

            @Override
            public void onError(@NonNull NetworkException e) {
                // The event is keyed by the video id and is sent before the caller hears of the
                // error.
                dispatcher.publishEvent(videoId, "videoError");
                callback.error(e);
            }
        });
    }
}
