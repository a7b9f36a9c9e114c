package com.telbenex.launcher.weather;

import com.telbenex.launcher.location.CityLocation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The weather a widget or screen shows: days by "yyyy-MM-dd", the hours ahead, sunrise to sunset,
 * the city.
 */
public class FlipState implements Serializable {
	private static final long serialVersionUID = 1L;

	public HashMap<String, WeatherItem> weatherMap;
	public ArrayList<WeatherItem> hourlyItems;
	public QuietHours quietHours;
	public WeatherCityInfo cityInfo;
	public CityLocation location;
}
