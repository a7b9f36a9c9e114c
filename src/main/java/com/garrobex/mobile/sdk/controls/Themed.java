package com.garrobex.mobile.sdk.controls;

import android.support.annotation.ColorInt;

import com.garrobex.mobile.sdk.annotations.PublicApi;

/**
 * Interface for managing Player's look and feel.
 */
@PublicApi
public interface Themed {
    /**
     * Sets player's main color.
     *
     * @param color Color in ARGB format
     */
    void setMainColor(@ColorInt int color);

    /**
     * Sets player's accent color.
     *
     * @param color Color in ARGB format
     */
    void setAccentColor(@ColorInt int color);
}
