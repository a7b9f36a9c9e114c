/*
 * Size of the viewport and whether it is attached.
 */
package com.garrobex.mobile.sdk.player.model.properties;

public final class ViewportProperties {
    public int width;
    public int height;
    public boolean isAttached;
}
