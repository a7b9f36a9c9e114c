/*
 * Keeps the air-quality panel hidden: loads and state changes both route through refresh, which
 * sets the view to GONE whatever the data.
 */
package com.telbenex.launcher.weather.controller;

import android.app.Activity;
import android.view.View;

import com.telbenex.launcher.R;
import com.telbenex.launcher.weather.FlipState;
import com.telbenex.launcher.weather.WeatherDataSource;

/**
 * The air-quality panel; the weather service gives no air data, so the panel stays hidden.
 */
public class AirQualityController extends BaseWeatherController {
	private final View airQualityView;

	public AirQualityController(Activity activity, WeatherDetailPage parent, boolean isCelsius) {
		super(activity, parent, isCelsius);
		airQualityView = findView(R.id.weather_air_quality);
	}

	@Override
	public void refresh() {
		airQualityView.setVisibility(View.GONE);
	}

	/**
	 * Both callbacks ignore their arguments, so no later load can make the panel visible again.
	 */
	@Override
	public void onWeatherLoaded(WeatherDataSource.LoadSource source) {
		refresh();
	}

	@Override
	public void onStateChanged(FlipState state, WeatherDataSource.LoadSource source) {
		refresh();
	}
}
