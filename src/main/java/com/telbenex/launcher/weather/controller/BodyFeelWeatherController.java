/*
 * Shows the temperature of the first hourly forecast item in Celsius or Fahrenheit. onStateChanged
 * stores that item, and refresh and onUnitChanged redraw from it, so switching the unit needs no
 * new state.
 */
package com.telbenex.launcher.weather.controller;

import android.app.Activity;
import android.widget.TextView;

import com.telbenex.launcher.R;
import com.telbenex.launcher.weather.FlipState;
import com.telbenex.launcher.weather.WeatherDataSource;
import com.telbenex.launcher.weather.WeatherItem;

/**
 * How warm it is this hour, from the first hourly forecast.
 */
public class BodyFeelWeatherController extends BaseWeatherController {
	private final TextView bodyFeelView;
	private WeatherItem hour;

	public BodyFeelWeatherController(Activity activity, WeatherDetailPage parent, boolean isCelsius) {
		super(activity, parent, isCelsius);
		bodyFeelView = findView(R.id.weather_body_feel);
	}

	@Override
	public void onUnitChanged() {
		refresh();
	}

	@Override
	public void refresh() {
		if (hour != null) {
			bodyFeelView.setText(celsius ? hour.getTempC() + "°C" : hour.getTempF() + "°F");
		}
	}

	/**
	 * Loads are ignored, so the text only changes when a state arrives.
	 */
	@Override
	public void onWeatherLoaded(WeatherDataSource.LoadSource source) {
	}

	@Override
	public void onStateChanged(FlipState state, WeatherDataSource.LoadSource source) {
		// A null or empty hourly list clears the stored hour, and refresh then writes nothing, so
		// the view keeps its last text.
		hour = state.hourlyItems == null || state.hourlyItems.isEmpty() ? null : state.hourlyItems.get(0);
		refresh();
	}
}
