/*
 * Turns a value into a JSON string for HttpClient.postJson on a worker thread.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import org.json.JSONException;

@WorkerThread
public interface JsonSerializer<T> {

    @NonNull
    String serialize(@NonNull T value) throws JSONException;
}
