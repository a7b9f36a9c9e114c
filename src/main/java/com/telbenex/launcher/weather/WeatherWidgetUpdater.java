package com.telbenex.launcher.weather;

import android.content.Context;

/**
 * Has every weather widget load again, e.g. after the city changed.
 */
public class WeatherWidgetUpdater {
	private static final WeatherWidgetUpdater INSTANCE = new WeatherWidgetUpdater();

	public static WeatherWidgetUpdater getInstance() {
		return INSTANCE;
	}

	public void update(Context context) {
		for (WeatherDataSource source : WeatherLoader2.getSources()) {
			if (source instanceof WeatherControl) {
				((WeatherControl) source).startLoading(false);
			}
		}
	}
}
