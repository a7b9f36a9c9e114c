/*
 * Keeps the last location fix and its update time in launcher preferences, alongside fixed timing
 * limits. Coordinates are stored as strings and parsed back to doubles. Both locate-time getters
 * read the same preference key, so setUpdateLocationTime also feeds getLastLocateTime.
 */
package com.telbenex.launcher.weather;

import com.telbenex.basesdk.sp.impl.launcher.LauncherPrefs;
import com.telbenex.launcher.LauncherContext;

/**
 * Stores the last known location and its update times.
 */
public class LocationCache2 {
    private LauncherPrefs prefs;
    private boolean forceLocate;

    public LocationCache2() {
        LauncherContext.getInstance().init();
        prefs = LauncherPrefs.getInstance();
    }

    public boolean isLocateEnabled() { return true;}

    public long getLastLocateTime() {
        return prefs.getLongValue("update_location_data_time", 0);
    }

    public long getLocateIntervalMs() {
        // 21600000 ms is six hours (6 × 3600 × 1000), and getLocationMaxAgeMs returns the same
        // value.
        return 21600000L;
    }

    public long getLocationMaxAgeMs() {
        return 21600000L;
    }

    public void setUpdateLocationTime(long time) {
        prefs.setLongValue("update_location_data_time",time);
    }

    public long getUpdateLocationTime() {
        return prefs.getLongValue("update_location_data_time",0);
    }

    public void setLastLocation(double lat, double lng) {
        prefs.setStringValue("last_lng", Double.toString(lng));
        prefs.setStringValue("last_lat", Double.toString(lat));
    }

    public double getLastLat() {
        // With nothing stored, the default "0" parses to 0.0; a stored string that is not a number
        // makes parseDouble throw NumberFormatException.
        String lat = prefs.getStringValue("last_lat", "0");
        return Double.parseDouble(lat);
    }

    public double getLastLng() {
        String lng = prefs.getStringValue("last_lng", "0");
        return Double.parseDouble(lng);
    }

    public void setForceLocate(boolean force) {
        forceLocate = force;
    }

    public boolean isLocationExpired(long last, long now) {
        // Expired when no time was recorded (0) or when the gap exceeds 10800 (3 × 3600) in
        // whatever unit both arguments share; for example, last 1000 and now 12000 give a gap of
        // 11000, so the location is expired.
        return last == 0 || now - last > 3 * 3600L;
    }
}
