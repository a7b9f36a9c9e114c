package com.cmnow.weather.request.config;

/*
 * Stand-in for the weather request SDK (outside code, not served by any registry): a small working
 * replacement that asks a weather server over HTTP through the app's IHttpClient.
 */
public interface ConfigProvider {
	boolean isOptionEnabled();

	long getLong(String key, long defaultValue);

	void setLong(String key, long value);

	String getStringOption();

	long getLongOption();
}
