package com.cmnow.weather.request.model;

/*
 * Stand-in for the weather request SDK (outside code, not served by any registry): sunrise and
 * sunset as "HH:mm".
 */
public class SunPhaseTimeInfo {
	private final String sunriseTime;
	private final String sunsetTime;

	public SunPhaseTimeInfo(String sunriseTime, String sunsetTime) {
		this.sunriseTime = sunriseTime;
		this.sunsetTime = sunsetTime;
	}

	public String getSunriseTime() { return sunriseTime; }
	public String getSunsetTime() { return sunsetTime; }

	@Override
	public String toString() {
		return sunriseTime + "-" + sunsetTime;
	}
}
