/*
 * Mutable holder for a nullable title string, null by default.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.Nullable;

public final class TitleHolder {
    @Nullable
    public String value;
}
