package com.cmnow.weather.request.callback;

import com.cmnow.weather.request.model.CityWeatherDataModel;

/*
 * Stand-in for the weather request SDK (outside code, not served by any registry): a small working
 * replacement that asks a weather server over HTTP through the app's IHttpClient.
 */
public interface WeatherDataCallback {
	void onResult(CityWeatherDataModel result);
}
