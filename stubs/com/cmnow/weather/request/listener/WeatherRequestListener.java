package com.cmnow.weather.request.listener;

import com.cmnow.weather.request.model.ILocationData;
import com.cmnow.weather.request.provider.WeatherProvider;

/*
 * Stand-in for the weather request SDK (outside code, not served by any registry): a small working
 * replacement that asks a weather server over HTTP through the app's IHttpClient.
 */
public interface WeatherRequestListener {
	void onRequestStarted(ILocationData data, WeatherProvider provider);

	void onRequestDone(WeatherRequestResult result);
}
