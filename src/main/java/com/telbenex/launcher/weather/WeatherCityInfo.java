package com.telbenex.launcher.weather;

import java.io.Serializable;

/** The weather service's key and name of a city. */
public class WeatherCityInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String cityKey;
	public String cityName;
}
