/*
 * Stores a string only when it differs from the held one and both width and height are positive,
 * returning whether it stored.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class SizedStringHolder {
    @Nullable
    private String value;

    public final boolean setIfValid(@NonNull String newValue, int width, int height) {
        if (!newValue.equals(value)) {
            if (width > 0 && height > 0) {
                value = newValue;
                return true;
            }
        }

        return false;
    }
}
