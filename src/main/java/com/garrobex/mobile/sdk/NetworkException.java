/*
 * Failure reported by HttpClient with a status code, an optional cause and, for parse failures,
 * the response body; the first constructor leaves body null, and the second fixes the status at
 * 200.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.Nullable;

public final class NetworkException extends Exception {

    public final int statusCode;
    @Nullable
    public final Exception cause;
    /**
     * Response body.
     */
    @Nullable
    public final String body;

    public NetworkException(int statusCode, @Nullable Exception cause) {
        this.statusCode = statusCode;
        this.cause = cause;
        this.body = null;
    }

    public NetworkException(@Nullable Exception cause, @Nullable String body) {
        this.statusCode = 200;
        this.cause = cause;
        this.body = body;
    }
}
