package com.cmnow.weather.request.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Stand-in for the weather request SDK (outside code, not served by any registry): a city's
 * weather parsed from the server's JSON: {"today":{..}, "forecasts":[..], "hourly":[..],
 * "sun":{"sunrise":"HH:mm","sunset":"HH:mm"}}.
 */
public class CityWeatherDataModel {
	private WeatherData today;
	private WeatherData[] forecasts;
	private HourlyForecastData[] hourlyForecasts;
	private SunPhaseTimeInfo sunPhaseTimeInfo;

	public static CityWeatherDataModel parse(String body) throws JSONException {
		JSONObject json = new JSONObject(body);
		CityWeatherDataModel model = new CityWeatherDataModel();
		model.today = new WeatherData(json.getJSONObject("today"));
		JSONArray days = json.optJSONArray("forecasts");
		model.forecasts = new WeatherData[days == null ? 0 : days.length()];
		for (int i = 0; i < model.forecasts.length; i++) {
			model.forecasts[i] = new WeatherData(days.getJSONObject(i));
		}
		JSONArray hours = json.optJSONArray("hourly");
		model.hourlyForecasts = new HourlyForecastData[hours == null ? 0 : hours.length()];
		for (int i = 0; i < model.hourlyForecasts.length; i++) {
			model.hourlyForecasts[i] = new HourlyForecastData(hours.getJSONObject(i));
		}
		JSONObject sun = json.getJSONObject("sun");
		model.sunPhaseTimeInfo = new SunPhaseTimeInfo(sun.optString("sunrise"), sun.optString("sunset"));
		return model;
	}

	public WeatherData getToday() { return today; }
	public WeatherData[] getForecasts() { return forecasts; }
	public HourlyForecastData[] getHourlyForecasts() { return hourlyForecasts; }
	public SunPhaseTimeInfo getSunPhaseTimeInfo() { return sunPhaseTimeInfo; }
}
