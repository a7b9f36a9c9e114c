package com.cmnow.weather.request;

/*
 * Stand-in for the weather request SDK (outside code, not served by any registry): a small working
 * replacement that asks a weather server over HTTP through the app's IHttpClient.
 */
public enum RequestStatus {
	SUCCESS(0), NO_SERVER(-3), NETWORK_ERROR(-4), DATA_ERROR(-5);

	private final int code;

	RequestStatus(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
