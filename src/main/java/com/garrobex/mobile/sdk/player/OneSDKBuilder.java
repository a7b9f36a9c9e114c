package com.garrobex.mobile.sdk.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.garrobex.mobile.sdk.BuildConfig;
import com.garrobex.mobile.sdk.HttpClient;
import com.garrobex.mobile.sdk.NetworkException;
import com.garrobex.mobile.sdk.ResponseParser;
import com.garrobex.mobile.sdk.ResultCallback2;
import com.garrobex.mobile.sdk.player.http.model.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes a OneSDK from the config service's answer (BuildConfig.MS_PROD_BASE_URL), on the main
 * thread.
 */
public final class OneSDKBuilder {
    /**
     * The app's settings file and key of the base ("scheme://host:port") that replaces the scheme
     * and host of the video servers' URLs.
     */
    public static final String SERVERS = "servers";
    public static final String VIDEO_BASE_URL = "video_base_url";

    @NonNull
    private final Context context;

    public interface Callback {
        void onSuccess(@NonNull OneSDK sdk);

        void onFailure(@NonNull Exception e);
    }

    public OneSDKBuilder(@NonNull Context context) {
        this.context = context;
    }

    public void create(@NonNull final Callback callback) {
        new HttpClient(new Handler(Looper.getMainLooper())).get(serverUrl(context, BuildConfig.MS_PROD_BASE_URL), new ResponseParser<SdkConfig>() {
            @NonNull
            @Override
            public SdkConfig parse(@NonNull String body) throws JSONException {
                return SdkConfig.fromJson(new JSONObject(body));
            }
        }, new ResultCallback2<SdkConfig>() {
            @Override
            public void onSuccess(@NonNull SdkConfig config) {
                callback.onSuccess(new OneSDK(context, config));
            }

            @Override
            public void onError(@NonNull NetworkException e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * The URL with its scheme and host (and port) taken from the "video_base_url" setting; unset
     * leaves it as it is.
     */
    @NonNull
    public static String serverUrl(@NonNull Context context, @NonNull String url) {
        String base = context.getSharedPreferences(SERVERS, Context.MODE_PRIVATE).getString(VIDEO_BASE_URL, null);
        if (base == null) {
            return url;
        }
        Uri baseUri = Uri.parse(base);
        return Uri.parse(url).buildUpon().scheme(baseUri.getScheme()).encodedAuthority(baseUri.getEncodedAuthority()).build().toString();
    }
}
