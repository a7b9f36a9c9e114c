/*
 * Stores a longitude and latitude pair, passing both through GeoMath.normalizeAngle and then
 * clamping latitude.
 */
package com.garrobex.mobile.sdk;

public final class GeoCoordinates {

    public double longitude;
    public double latitude;

    public void setCoordinates(double longitude, double latitude) {
        this.longitude = GeoMath.normalizeAngle(longitude);
        // The parameter is reassigned here, so the clamp below works on the normalized value; its
        // bounds are Math.toRadians(85), about 1.4835.
        latitude = GeoMath.normalizeAngle(latitude);

        // Clamp latitude to the range of -85..85 degrees
        this.latitude = Math.min(Math.toRadians(85), Math.max(Math.toRadians(-85), latitude));
    }

}
