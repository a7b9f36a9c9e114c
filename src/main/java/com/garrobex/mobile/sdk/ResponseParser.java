package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import org.json.JSONException;

/**
 * Parser of HTTP response body.
 *
 * @param <T> Response body type.
 */
public interface ResponseParser<T> {

    /**
     * Parses HTTP response.
     *
     * @param string Response body
     * @return Domain object
     * @throws PlayerException If the body can't be parsed.
     * @throws JSONException If the body is malformed JSON.
     */
    @NonNull
    @WorkerThread
    T parse(@NonNull String string) throws PlayerException, JSONException;
}
