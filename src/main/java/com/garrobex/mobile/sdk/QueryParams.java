/*
 * Every map here is a LinkedHashMap, so a joined query lists keys in the order they were put;
 * putting a key again replaces its value but keeps its first position. The holder classes each
 * wrap one such map. The static helpers fill maps and join them into a query, and UrlParams uses
 * them too.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ordered query maps of the tracking pixels and the join that makes them a URL-encoded query.
 */
public final class QueryParams {

    private QueryParams() {
    }

    /**
     * TrackingAdRequest, EngineRequest, AdsAdRequest and EngineResponse hold a map named params;
     * Impression and Stats name theirs values.
     */
    public static final class TrackingAdRequest {
        public final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    }

    public static final class EngineRequest {
        public final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    }

    public static final class AdsAdRequest {
        public final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    }

    public static final class EngineResponse {
        public final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    }

    public static final class Impression {
        public final LinkedHashMap<String, String> values = new LinkedHashMap<>();
    }

    public static final class Stats {
        public final LinkedHashMap<String, String> values = new LinkedHashMap<>();
    }

    /**
     * A required key is always sent; null goes as an empty value.
     */
    public static void putRequired(@NonNull Map<String, String> params, @NonNull String key, @Nullable String value) {
        // For example, key "sid" with a null value joins as "sid=".
        params.put(key, value == null ? "" : value);
    }

    /**
     * Null leaves the key out entirely, and an existing entry for the key is kept unchanged.
     */
    public static void putOptional(@NonNull Map<String, String> params, @NonNull String key, @Nullable String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    @NonNull
    public static String join(@NonNull String separator, @NonNull Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The separator goes only between pairs: {a=1, b="x y"} joined with "&" gives
            // "a=1&b=x+y", and an empty map gives "".
            if (query.length() > 0) {
                query.append(separator);
            }
            // Keys and values are encoded separately, so an "&" or "=" inside a value becomes %26
            // or %3D and cannot split the pair.
            query.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return query.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available on the Java platform; this only turns the checked
            // exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
