package com.telbenex.launcher.weather;

import android.content.Context;

import com.telbenex.launcher.CityLocationData;
import com.telbenex.launcher.location.CityLocation;
import com.telbenex.launcher.weather.locate.LocationHelper;

/**
 * The city of a fix when no geocoder names it: the last city stored with the fixes.
 */
public class LocationCache {

	public interface Callback {
		void onSuccess(CityLocationData.CityLocation cityLocation);

		void onFailure(int error);
	}

	private final Context context;
	private double latitude;
	private double longitude;

	public LocationCache(Context context) {
		this.context = context;
	}

	public void updateLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/** Fails with -1 when no city was ever stored. */
	public void fetchCity(Callback callback) {
		CityLocation stored = LocationHelper.getInstance().getCityLocation();
		if (stored == null) {
			callback.onFailure(-1);
			return;
		}
		CityLocationData.CityLocation city = new CityLocationData.CityLocation();
		city.setCountry(stored.getCountry());
		city.setProvince(stored.getProvince());
		city.setCity(stored.getCity());
		city.setCounty(stored.getCounty());
		callback.onSuccess(city);
	}
}
