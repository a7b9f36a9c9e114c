package com.telbenex.launcher.weather;

/**
 * The weather reminders' settings: when each may trigger.
 */
public class WeatherReminders {

	/** A temperature change against yesterday; triggerTime is the change in degrees, its sign the direction. */
	public static class TemperatureReminder extends ReminderData {
		public int triggerTime;
	}

	/** Rain or snow from hour triggerTime (-1: the first hour to come) up to hour hourLimit. */
	public static class RainSnowReminder extends ReminderData {
		public int triggerTime = -1;
		public int hourLimit = 23;
	}
}
