package com.telbenex.launcher.weather;

/**
 * What a widget hears from its WeatherControl; each callback does nothing unless overridden.
 */
public interface WeatherDisplay {
	default void onLoadStart() {
	}

	default void onWeatherLoaded(FlipState state) {
	}

	default void onWeatherExpired() {
	}

	default void onWeatherCleared() {
	}

	default void onWeatherRequestFailed() {
	}
}
