package com.cmnow.weather.request.model;

import org.json.JSONObject;

/*
 * Stand-in for the weather request SDK (outside code, not served by any registry): one hour's
 * forecast as the server's JSON gives it; the time is "yyyy-MM-dd HH:mm".
 */
public class HourlyForecastData {
	private final JSONObject json;

	public HourlyForecastData(JSONObject json) {
		this.json = json;
	}

	public String getTime() { return json.optString("time"); }
	public int getTemperature() { return json.optInt("temperature"); }
	public int getTemperatureF() { return json.optInt("temperature") * 9 / 5 + 32; }
	public int getCondition() { return json.optInt("condition"); }
	public String getPressure() { return json.optString("pressure"); }
	public String getSummary() { return json.optString("summary"); }
	public String getWindDirection() { return json.optString("windDirection"); }
	public int getWindLevel() { return json.optInt("windLevel"); }
	public int getWindSpeed() { return json.optInt("windSpeed"); }
}
