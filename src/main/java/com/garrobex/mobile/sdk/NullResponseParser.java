/*
 * Parser that ignores the response body and returns null.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;

public final class NullResponseParser implements ResponseParser {

    @NonNull
    @Override
    public final Object parse(@NonNull String body) {
        return null;
    }
}
