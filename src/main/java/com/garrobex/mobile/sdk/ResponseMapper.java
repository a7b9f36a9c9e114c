package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;

/**
 * Hands the response body on as it is.
 */
public final class ResponseMapper implements ResponseParser<String> {
    @NonNull
    @Override
    public String parse(@NonNull String body) {
        return body;
    }
}
