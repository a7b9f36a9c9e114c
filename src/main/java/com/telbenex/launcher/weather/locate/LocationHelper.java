/*
 * Stores the last location fix and its city in launcher preferences under fixed keys. Coordinates
 * are written as strings and returned as {longitude, latitude} arrays, and the city is written as
 * one JSON object. The same class also reports locate status and measures the distance between two
 * points.
 */
package com.telbenex.launcher.weather.locate;

import com.telbenex.basesdk.sp.impl.launcher.LauncherPrefs;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.location.CityLocation;
import com.telbenex.launcher.weather.LocationCache2;

import org.json.JSONObject;

/**
 * The last location fix, kept as {longitude, latitude} with its time and altitude, and the city
 * it lies in. All the save and get names reach this one store.
 */
public class LocationHelper {
	private static final LocationHelper INSTANCE = new LocationHelper();
	private final LauncherPrefs prefs = LauncherPrefs.getInstance();
	private LocationCache2 cache;

	public static LocationHelper getInstance() {
		return INSTANCE;
	}

	/** Which provider of the chain answered or gave up. */
	public static void reportStatus(String status) {
		UserBehaviorReporter.getInstance().report(false, "launcher_wea_locate", "status", status);
	}

	/** Great-circle distance in km between two points given as (longitude, latitude). */
	public static double calculateDistance(double lng1, double lat1, double lng2, double lat2) {
		// Haversine formula on a sphere of radius 6371 km; the inputs are in degrees and are
		// turned into radians here.
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		// Example: two points one degree of latitude apart on the same meridian give a =
		// sin²(0.5°), so the result is 6371 × 0.01745 ≈ 111.2 km.
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * Created lazily under the instance lock, so concurrent first callers share one cache.
	 */
	public synchronized LocationCache2 getCache() {
		if (cache == null) {
			cache = new LocationCache2();
		}
		return cache;
	}

	public void setTimestamp(long time) {
		prefs.setLongValue("locate_time", time);
	}

	public long getTimestamp() {
		// Returns 0 until a fix time has been saved.
		return prefs.getLongValue("locate_time", 0);
	}

	public double[] getLatLng() {
		// Missing keys parse as 0, so before any save this returns {0, 0}; index 0 is longitude
		// and index 1 latitude, matching saveLatLng.
		return new double[] {Double.parseDouble(prefs.getStringValue("locate_lng", "0")),
				Double.parseDouble(prefs.getStringValue("locate_lat", "0"))};
	}

	public void saveLatLng(double[] lngLat) {
		// Needs at least two elements; a shorter array throws ArrayIndexOutOfBoundsException
		// before the latitude is written.
		prefs.setStringValue("locate_lng", Double.toString(lngLat[0]));
		prefs.setStringValue("locate_lat", Double.toString(lngLat[1]));
	}

	public double[] getLocation() {
		return getLatLng();
	}

	public void saveLocation(double[] lngLat) {
		saveLatLng(lngLat);
	}

	public double getAltitude() {
		return Double.parseDouble(prefs.getStringValue("locate_alt", "0"));
	}

	/** Null until a city has been saved. */
	public CityLocation getCityLocation() {
		try {
			JSONObject json = new JSONObject(prefs.getStringValue("locate_city", ""));
			CityLocation city = new CityLocation();
			// Keys absent from the saved JSON come back as null fields because of the null
			// fallback.
			city.setDisplayName(json.optString("displayName", null));
			city.setCity(json.optString("city", null));
			city.setAdminDistrict(json.optString("adminDistrict", null));
			city.setProvince(json.optString("province", null));
			city.setCounty(json.optString("county", null));
			city.setCountry(json.optString("country", null));
			return city;
		} catch (Exception e) {
			return null;
		}
	}

	public void saveCityLocation(CityLocation city) {
		try {
			JSONObject json = new JSONObject();
			// putOpt skips null values, so null fields are left out of the JSON and read back as
			// null.
			json.putOpt("displayName", city.getDisplayName());
			json.putOpt("city", city.getCity());
			json.putOpt("adminDistrict", city.getAdminDistrict());
			json.putOpt("province", city.getProvince());
			json.putOpt("county", city.getCounty());
			json.putOpt("country", city.getCountry());
			prefs.setStringValue("locate_city", json.toString());
		} catch (Exception e) {
			// If building the JSON fails, the stored city is removed, leaving no saved city.
			prefs.removeKey("locate_city");
		}
	}

	public void setLocationInfo(CityLocation city) {
		saveCityLocation(city);
	}

	public boolean isValidLatitude(double latitude) {
		// Accepts -90 to 90 inclusive and rejects NaN.
		return !Double.isNaN(latitude) && latitude >= -90 && latitude <= 90;
	}
}
