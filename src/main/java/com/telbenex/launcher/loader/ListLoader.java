package com.telbenex.launcher.loader;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.u2cbu2be;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads pages of a list with a Volley GET of buildUrl, parses them with parseResponse and keeps the
 * latest page of each list id in cache. Listeners are called on the main thread.
 */
public abstract class ListLoader {

    public enum LoadType {
        Refresh,
        LoadMore
    }

    public interface LoadListener<T> {
        void onSuccess(JSONObject response, T data);

        void onError(JSONObject response, int errorCode, T data);
    }

    /**
     * The error code of an answer that can't be parsed.
     */
    public static final int ERROR_PARSE = -1;

    protected final Map<String, CachedResponse> cache = new HashMap<>();
    private RequestQueue requestQueue;

    public void setRequestQueue(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    public abstract CachedResponse getCachedResponse();

    protected abstract String getCacheKey();

    protected abstract String buildUrl(String listId, LoadType loadType, int foldId, JSONObject data);

    protected abstract CachedResponse parseResponse(String listId, String response, JSONObject data);

    public void onError(u2cbu2be error) {
    }

    public void release() {
        cache.clear();
    }

    /**
     * A network failure gives its HTTP status (0 without an answer) as the error code.
     */
    public void load(final String listId, final LoadListener<CachedResponse> listener, LoadType loadType, final JSONObject data) {
        requestQueue.add(new StringRequest(Request.Method.GET, buildUrl(listId, loadType, 0, data), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                CachedResponse parsed = parseResponse(listId, response, data);
                if (parsed == null) {
                    listener.onError(data, ERROR_PARSE, null);
                    return;
                }
                cache.put(listId, parsed);
                try {
                    listener.onSuccess(new JSONObject(response), parsed);
                } catch (JSONException e) {
                    listener.onSuccess(null, parsed);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ListLoader.this.onError(new u2cbu2be(error));
                listener.onError(data, error.networkResponse == null ? 0 : error.networkResponse.statusCode, cache.get(listId));
            }
        }));
    }
}
