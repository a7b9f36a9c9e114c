/*
 * Receives an asynchronous result or a NetworkException; HttpClient calls it on the main thread.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

@MainThread
public interface ResultCallback2<T> {

    void onSuccess(@NonNull T result);

    void onError(@NonNull NetworkException e);
}
