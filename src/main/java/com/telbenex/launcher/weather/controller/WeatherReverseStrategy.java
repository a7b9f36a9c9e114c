package com.telbenex.launcher.weather.controller;

/**
 * The automatic-flip policy while the back shows the weather: it takes part once weather is there.
 */
public class WeatherReverseStrategy extends ReverseStrategy {

	public WeatherReverseStrategy(boolean showingBack, int source) {
		super(showingBack, source);
	}

	@Override
	protected boolean isActiveInPage() {
		return WeatherReverseManager.getInstance().isWeatherDataAvailable();
	}
}
