package com.cmnow.weather.request.listener;

import com.cmnow.weather.request.RequestStatus;
import com.cmnow.weather.request.model.CityWeatherDataModel;

/*
 * Stand-in for the weather request SDK (outside code, not served by any registry): a small working
 * replacement that asks a weather server over HTTP through the app's IHttpClient.
 */
public class WeatherRequestResult {
	private final RequestStatus status;
	private final CityWeatherDataModel data;

	public WeatherRequestResult(RequestStatus status, CityWeatherDataModel data) {
		this.status = status;
		this.data = data;
	}

	public RequestStatus getStatus() {
		return status;
	}

	public CityWeatherDataModel getData() {
		return data;
	}

	@Override
	public String toString() {
		return "WeatherRequestResult{" + status + "}";
	}
}
