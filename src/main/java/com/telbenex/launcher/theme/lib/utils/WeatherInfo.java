package com.telbenex.launcher.theme.lib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.weather.CodeHolder;
import com.telbenex.launcher.weather.FlipState;
import com.telbenex.launcher.weather.WeatherItem;

import java.util.ArrayList;
import java.util.Collections;

/**
 * What a theme's weather widget shows of a FlipState: its days in date order, temperatures in the
 * unit the user chose, icons by day or night (between sunrise and sunset).
 */
public abstract class WeatherInfo {
	protected Context context;
	protected FlipState weatherData;
	private final ArrayList<WeatherItem> days = new ArrayList<WeatherItem>();

	public WeatherInfo(Context context, FlipState weatherData) {
		this.context = context;
		this.weatherData = weatherData;
		if (weatherData != null && weatherData.weatherMap != null) {
			ArrayList<String> dates = new ArrayList<String>(weatherData.weatherMap.keySet());
			Collections.sort(dates);
			for (String date : dates) {
				days.add(weatherData.weatherMap.get(date));
			}
		}
	}

	public abstract String getHighTemp(int day);

	public abstract String getLowTemp(int day);

	public abstract String getCurrentTemp();

	public abstract int getCount();

	public abstract int getIconResource(WeatherItem.WeatherCategory category, boolean isDay);

	public boolean isFahrenheit() {
		return CommonPrefs.getInstance().isUseFahrenheit();
	}

	/** Valid with today and tomorrow, the two days the widget shows. */
	public boolean isValid() {
		return days.size() >= 2;
	}

	public WeatherItem getDailyWeather(int day) {
		return days.get(day);
	}

	public int getDayCount() {
		return days.size();
	}

	public WeatherItem getItem(int day) {
		return days.get(day);
	}

	public String getCondition() {
		String summary = days.isEmpty() ? null : days.get(0).summary;
		return TextUtils.isEmpty(summary) ? "" : summary;
	}

	/** Today's icon follows the sun now; later days show their day icon. */
	public int getIconRes(int day) {
		boolean isDay = day > 0 || weatherData.quietHours == null || weatherData.quietHours.isAllowedNow();
		return getIconResource(days.get(day).getCategory(), isDay);
	}

	/** The slot's time, "yyyy-MM-dd HH:00", or null for a whole day. */
	public String getTimeAt(int day) {
		return days.get(day).getDateTime();
	}

	/** Daytime between sunrise and sunset; a whole day (no time) and unknown sun times count as day. */
	public boolean isDaytime(String dateTime) {
		if (dateTime == null || weatherData == null || weatherData.quietHours == null) {
			return true;
		}
		return weatherData.quietHours.isAllowedAt(dateTime.substring(dateTime.length() - 5));
	}

	public int getConditionIconRes(CodeHolder condition, boolean isDay) {
		return getIconResource(WeatherItem.WeatherCategory.fromCode(condition.getCode()), isDay);
	}
}
