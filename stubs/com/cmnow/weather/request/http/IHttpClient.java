package com.cmnow.weather.request.http;

import com.cmnow.weather.request.CancelSignal;
import com.cmnow.weather.request.factory.RequestFactory;

/*
 * Stand-in for the weather request SDK (outside code, not served by any registry): a small working
 * replacement that asks a weather server over HTTP through the app's IHttpClient.
 */
public interface IHttpClient extends RequestFactory {
	String request(String url, int connectTimeoutMs, int readTimeoutMs, CancelSignal cancelSignal);
}
