/*
 * Mutable holder with public fields that groups one weather result: cache key, location data,
 * forecast map, hourly list, sun-phase span and city info.
 */
package com.telbenex.launcher.weather;

import com.telbenex.launcher.location.CityLocation;
import com.telbenex.launcher.weather.locate.LocationResult;

import java.util.ArrayList;
import java.util.HashMap;

public class WeatherBundle {

    public String cacheKey;
    public CityLocation location;
    public LocationResult locateInfo;
    public HashMap<String, ForecastItem> forecastMap;
    public ArrayList<ForecastItem> hourlyForecasts;
    public QuietHours sunPhaseInfo;
    public WeatherCityInfo cityInfo;

}
