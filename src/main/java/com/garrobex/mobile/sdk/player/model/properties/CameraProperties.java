/*
 * Camera direction, as longitude and latitude, held within Properties.
 */
package com.garrobex.mobile.sdk.player.model.properties;

public final class CameraProperties {
    public double longitude;
    public double latitude;
}
