package com.cmnow.weather.request;

/*
 * Stand-in for the weather request SDK (outside code, not served by any registry): a small working
 * replacement that asks a weather server over HTTP through the app's IHttpClient.
 */
public class WeatherApiConfig {
	/** The SDK keeps its key to itself; the stand-in has none. */
	public static String getApiKey() {
		return "";
	}
}
