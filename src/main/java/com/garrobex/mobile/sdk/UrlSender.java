/*
 * Sends tracking URLs on the UI thread, either whole or as a base URL plus an encoded path and
 * query.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

@UiThread
public interface UrlSender {
    void sendUrl(@NonNull String urlLiteral);
    void sendUrlAt(@NonNull String baseUrl, @NonNull String encodedParams);
}
