/*
 * Fills the top of the page with the city name and today's temperature, taking today as the
 * earliest day of each new state. Every setter and callback ends in refresh, which redraws both
 * views from the stored city name and day.
 */
package com.telbenex.launcher.weather.controller;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.telbenex.launcher.R;
import com.telbenex.launcher.weather.FlipState;
import com.telbenex.launcher.weather.WeatherDataSource;
import com.telbenex.launcher.weather.WeatherItem;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The detail page's top: the city and today's temperature in the chosen unit.
 */
public class TodayWeatherController extends BaseWeatherController {
	private final TextView cityView;
	private final TextView temperatureView;
	/**
	 * Starts empty, so refresh falls back to the parent's city name until a name is set or taken
	 * from a state.
	 */
	private String cityName = "";
	private WeatherItem today;

	public TodayWeatherController(Activity activity, WeatherDetailPage parent, boolean isCelsius) {
		super(activity, parent, isCelsius);
		cityView = findView(R.id.weather_city);
		temperatureView = findView(R.id.weather_temperature);
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
		refresh();
	}

	public void onResume() {
		refresh();
	}

	public void onCityChanged() {
		cityName = parent.getCityName();
		refresh();
	}

	public void refreshTemperature() {
		refresh();
	}

	@Override
	public void onUnitChanged() {
		refresh();
	}

	@Override
	public void refresh() {
		cityView.setText(TextUtils.isEmpty(cityName) ? parent.getCityName() : cityName);
		if (today != null) {
			temperatureView.setText(celsius ? today.getCelsius() + "°C" : today.getFahrenheit() + "°F");
		}
	}

	@Override
	public void onWeatherLoaded(WeatherDataSource.LoadSource source) {
		refresh();
	}

	@Override
	public void onStateChanged(FlipState state, WeatherDataSource.LoadSource source) {
		if (state.weatherMap != null && !state.weatherMap.isEmpty()) {
			ArrayList<String> days = new ArrayList<String>(state.weatherMap.keySet());
			Collections.sort(days);
			// The smallest key after sorting counts as today.
			today = state.weatherMap.get(days.get(0));
		}
		// A city from the state's location only fills an empty name, so a name already set through
		// setCityName or onCityChanged is kept.
		if (state.location != null && TextUtils.isEmpty(cityName)) {
			cityName = state.location.getCityName();
		}
		refresh();
	}
}
