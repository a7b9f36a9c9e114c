package com.welrovan.dialer.request;

import com.cmcm.launcher.utils.UiThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** A data request; its callback gets the response JSON (null for local data) and the result. */
public class DataRequest {

    public interface Callback<T> {
        void onSuccess(JSONObject json, T result);

        void onFailure(JSONObject json, int code, T result);
    }

    /**
     * Fetches a JSON object in the background. The callback runs on the UI thread: onSuccess with
     * the object twice, or onFailure with the HTTP status (-1 when there was none) and null.
     */
    public static void get(final String url, final Callback<JSONObject> callback) {
        UiThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                int code = -1;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    code = connection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        try (InputStream in = connection.getInputStream()) {
                            ByteArrayOutputStream body = new ByteArrayOutputStream();
                            byte[] buffer = new byte[4096];
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                body.write(buffer, 0, n);
                            }
                            json = new JSONObject(body.toString("UTF-8"));
                        }
                    }
                    connection.disconnect();
                } catch (IOException | JSONException e) {
                    json = null;
                }
                final JSONObject result = json;
                final int status = code;
                UiThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onSuccess(result, result);
                        } else {
                            callback.onFailure(null, status, null);
                        }
                    }
                });
            }
        });
    }
}
