package com.telbenex.launcher.customitem.object3d.alertclock;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.cmcm.gl.engine.c3dengine.objects.ObjectGroup;

/**
 * The clock widget's 3D content: time, date and weather, and the parts a tap runs a task for.
 * It keeps what it shows; the engine draws it.
 */
public class ClockObject3d extends ObjectGroup {

	public enum WeatherEffect {
		Rain, Fog, Snow, Sunny, Cloudy, Overcast, Dust, Wind, Unknown
	}

	private Typeface typeface;
	private Runnable timeClickListener;
	private Runnable weatherIconClickListener;
	private Runnable weatherTextClickListener;
	private Runnable calendarClickListener;
	private Runnable weatherRefreshListener;
	private String time;
	private String date;
	private String city;
	private String weatherText;
	private int iconResId;
	private Bitmap iconBitmap;
	private boolean isDay;
	private WeatherEffect effect;
	private boolean animating;

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	public void setTimeClickListener(Runnable listener) {
		timeClickListener = listener;
	}

	public void setWeatherIconClickListener(Runnable listener) {
		weatherIconClickListener = listener;
	}

	public void setWeatherTextClickListener(Runnable listener) {
		weatherTextClickListener = listener;
	}

	public void setCalendarClickListener(Runnable listener) {
		calendarClickListener = listener;
	}

	public void setWeatherRefreshListener(Runnable listener) {
		weatherRefreshListener = listener;
	}

	public void setTimeAndDate(String time, String date) {
		this.time = time;
		this.date = date;
	}

	/** A new temperature in the text shown, e.g. after the unit changed. */
	public void setTemperature(int temperature) {
		weatherText = temperature + "\u00B0";
	}

	public void setWeather(String city, String temperature, boolean isDay, int iconResId, Bitmap iconBitmap,
			WeatherEffect effect) {
		this.city = city;
		this.weatherText = temperature;
		this.isDay = isDay;
		this.iconResId = iconResId;
		this.iconBitmap = iconBitmap;
		this.effect = effect;
	}

	/** A prompt in place of the weather: no effect and no bitmap. */
	public void setWeatherPrompt(String city, String text, int iconResId) {
		setWeather(city, text, true, iconResId, null, null);
	}

	public void startAnimation() {
		animating = true;
	}

	public void stopAnimation() {
		animating = false;
	}

	public String getTime() {
		return time;
	}

	public String getDate() {
		return date;
	}

	public String getCity() {
		return city;
	}

	public String getWeatherText() {
		return weatherText;
	}

	public int getIconResId() {
		return iconResId;
	}

	public Bitmap getIconBitmap() {
		return iconBitmap;
	}

	public WeatherEffect getEffect() {
		return effect;
	}

	public boolean isAnimating() {
		return animating;
	}

	/** A tap on the time, the weather icon, the weather text, the date or the refresh prompt. */
	public void tapTime() {
		timeClickListener.run();
	}

	public void tapWeatherIcon() {
		weatherIconClickListener.run();
	}

	public void tapWeatherText() {
		weatherTextClickListener.run();
	}

	public void tapCalendar() {
		calendarClickListener.run();
	}

	public void tapRefresh() {
		weatherRefreshListener.run();
	}
}
