package com.telbenex.launcher.weather;

/** Build switches of the weather code. */
public class WeatherConfig {
	public static final boolean DEBUG = false;
}
