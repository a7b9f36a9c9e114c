package com.telbenex.launcher.weather;

import com.telbenex.launcher.location.CityLocation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * One forecast as the weather service gave it: a day keyed "yyyy-MM-dd", or an hour whose date is
 * "yyyy-MM-dd HH:mm".
 */
public class ForecastItem {
	private String date;
	private int condition;
	private int temperature;
	private int lowTemp;
	private int icon;
	private String cityCode;
	public String summary;
	public String windDirection;
	public String windSpeed;
	public String humidity;
	public String pressure;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setCondition(int condition) {
		this.condition = condition;
	}

	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}

	public void setLowTemp(int lowTemp) {
		this.lowTemp = lowTemp;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	/** Day items by their "yyyy-MM-dd" key; the day's temperature is its high. */
	public static HashMap<String, WeatherItem> buildWeatherMap(HashMap<String, ForecastItem> forecasts,
			CityLocation location) {
		if (forecasts == null) {
			return null;
		}
		HashMap<String, WeatherItem> result = new HashMap<String, WeatherItem>();
		for (ForecastItem item : forecasts.values()) {
			WeatherItem day = new WeatherItem(item.date, item.temperature, item.temperature, item.lowTemp,
					item.condition);
			day.summary = item.summary;
			result.put(item.date, day);
		}
		return result;
	}

	/**
	 * Hour items in the given order, each with its "HH" hour and "yyyy-MM-dd HH:00" time and the
	 * high and low of its day; entries without a readable time are left out.
	 */
	public static ArrayList<WeatherItem> buildHourlyItems(HashMap<String, WeatherItem> days,
			ArrayList<ForecastItem> hours, CityLocation location) {
		ArrayList<WeatherItem> result = new ArrayList<WeatherItem>();
		if (hours == null) {
			return result;
		}
		SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		for (ForecastItem item : hours) {
			Date time;
			try {
				time = item == null ? null : in.parse(item.date);
			} catch (Exception e) {
				time = null;
			}
			if (time == null) {
				continue;
			}
			String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(time);
			WeatherItem dayItem = days == null ? null : days.get(day);
			WeatherItem hourItem = new WeatherItem(day, item.temperature,
					dayItem == null ? item.temperature : dayItem.getHighTempC(),
					dayItem == null ? item.temperature : dayItem.getLowTempC(), item.condition);
			hourItem.hour = new SimpleDateFormat("HH", Locale.US).format(time);
			hourItem.setDateTime(new SimpleDateFormat("yyyy-MM-dd HH:00", Locale.US).format(time));
			result.add(hourItem);
		}
		return result;
	}
}
