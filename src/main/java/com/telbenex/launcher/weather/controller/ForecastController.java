/*
 * Renders each day in the state's weatherMap as one line of date, low and high temperature in the
 * chosen unit. The last state is kept so a change of unit can redraw without new data.
 */
package com.telbenex.launcher.weather.controller;

import android.app.Activity;
import android.widget.TextView;

import com.telbenex.launcher.R;
import com.telbenex.launcher.weather.FlipState;
import com.telbenex.launcher.weather.WeatherDataSource;
import com.telbenex.launcher.weather.WeatherItem;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The days ahead, one line each: the date and its low to high temperature.
 */
public class ForecastController extends BaseWeatherController {
	private final TextView forecastView;
	private FlipState state;

	public ForecastController(Activity activity, WeatherDetailPage parent, boolean isCelsius) {
		super(activity, parent, isCelsius);
		forecastView = findView(R.id.weather_forecast);
	}

	@Override
	public void onUnitChanged() {
		refresh();
	}

	@Override
	public void refresh() {
		// Before any state arrives, or when the state has no map, the view keeps its previous
		// text.
		if (state == null || state.weatherMap == null) {
			return;
		}
		ArrayList<String> days = new ArrayList<String>(state.weatherMap.keySet());
		// Days are ordered by sorting their string keys, so the lines are chronological only if
		// the keys sort that way.
		Collections.sort(days);
		StringBuilder text = new StringBuilder();
		for (String day : days) {
			WeatherItem item = state.weatherMap.get(day);
			// Example: a day with a low of 12 and a high of 20 in Celsius gives "<day>  12 ~
			// 20°C", and a newline goes before every line except the first.
			text.append(text.length() == 0 ? "" : "\n").append(day).append("  ")
					.append(celsius ? item.getLowTempC() : item.getLowTempF()).append(" ~ ")
					.append(celsius ? item.getHighTempC() : item.getHighTempF()).append(celsius ? "°C" : "°F");
		}
		forecastView.setText(text);
	}

	@Override
	public void onWeatherLoaded(WeatherDataSource.LoadSource source) {
	}

	@Override
	public void onStateChanged(FlipState state, WeatherDataSource.LoadSource source) {
		this.state = state;
		refresh();
	}
}
