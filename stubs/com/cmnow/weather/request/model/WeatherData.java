package com.cmnow.weather.request.model;

import org.json.JSONObject;

/*
 * Stand-in for the weather request SDK (outside code, not served by any registry): one day's
 * weather as the server's JSON gives it.
 */
public class WeatherData {
	private final JSONObject json;

	public WeatherData(JSONObject json) {
		this.json = json;
	}

	public int getCondition() { return json.optInt("condition"); }
	public int getHighTemperature() { return json.optInt("high"); }
	public int getLowTemperature() { return json.optInt("low"); }
	public int getIcon() { return json.optInt("icon"); }
	public String getSummary() { return json.optString("summary"); }
	public String getWindDirection() { return json.optString("windDirection"); }
	public int getWindSpeed() { return json.optInt("windSpeed"); }
	public int getHumidity() { return json.optInt("humidity"); }
	public String getCityCode() { return json.optString("cityCode"); }

	@Override
	public String toString() {
		return json.toString();
	}
}
