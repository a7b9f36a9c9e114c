package com.telbenex.launcher.weather;

/**
 * What a widget hears from its WeatherControl and from the reminder center; each callback does
 * nothing unless overridden.
 */
public interface WeatherDisplay extends WeatherReminderMsgCenter.ReminderListener {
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

	@Override
	default void onReminderRemove(OrderedItem reminder) {
	}

	@Override
	default void onReminderShow(OrderedItem reminder) {
	}

	@Override
	default void onDataRefresh() {
	}
}
