/*
 * Checks weather rules without a server, each test building its objects directly and reading or
 * writing prefs through the same singletons the app uses.
 */
package com.telbenex.launcher.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telbenex.launcher.weather.controller.WeatherReverseManager;
import com.telbenex.launcher.weather.locate.LocationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class WeatherRulesTest {

	@Test
	public void daylightIsBetweenSunriseAndSunset() {
		QuietHours sun = new QuietHours();
		sun.setStartTime("06:00");
		sun.setEndTime("18:00");
		assertTrue(sun.isAllowedAt("12:00"));
		assertFalse(sun.isAllowedAt("20:00"));
		// The start time itself is not allowed, so the window's start is exclusive.
		assertFalse(sun.isAllowedAt("06:00"));
	}

	@Test
	public void aNewRequestNeedsTenKilometresOrFiveHours() {
		// Arguments go longitude then latitude. 0.1° of latitude is about 11.1 km, over 10, while
		// 0.1° of longitude at 52.52° north is about 6.8 km, under it.
		assertTrue(LocationHelper.calculateDistance(13.40, 52.52, 13.40, 52.62) > 10.0);
		assertFalse(LocationHelper.calculateDistance(13.40, 52.52, 13.50, 52.52) > 10.0);
		WeatherLoader loader = new WeatherLoader(RuntimeEnvironment.getApplication());
		assertTrue(loader.isCacheExpired());
		WeatherPrefs.getInstance().markWeatherLoaded();
		assertFalse(loader.isCacheExpired());
	}

	@Test
	public void oneAutomaticFlipPerCloudWindowADay() {
		WeatherTestServer.setting("cloud_config", "9/launcher_weather_rotation/starttime", "0:00");
		WeatherTestServer.setting("cloud_config", "9/launcher_weather_rotation/endtime", "23:59");
		WeatherReverseManager manager = WeatherReverseManager.getInstance();
		// With the window set to 0:00–23:59, the first check inside it returns false and a second
		// check returns true.
		assertFalse(manager.checkCloudRotationTime("reverse_weather"));
		assertTrue(manager.checkCloudRotationTime("reverse_weather"));
	}

	@Test
	public void hourlyItemsCarryTheirHourAndDayRange() {
		ForecastItem day = new ForecastItem();
		day.setDate("2026-12-16");
		day.setTemperature(9);
		day.setLowTemp(2);
		java.util.HashMap<String, ForecastItem> days = new java.util.HashMap<String, ForecastItem>();
		days.put("2026-12-16", day);
		ForecastItem hour = new ForecastItem();
		hour.setDate("2026-12-16 07:00");
		hour.setTemperature(4);
		java.util.ArrayList<ForecastItem> hours = new java.util.ArrayList<ForecastItem>();
		hours.add(hour);
		// The hour's date part picks its day from the map, which supplies the high of 9. The hour
		// string "07" comes from the time part.
		WeatherItem item = ForecastItem.buildHourlyItems(ForecastItem.buildWeatherMap(days, null), hours, null).get(0);
		assertEquals("07", item.hour);
		assertEquals("2026-12-16 07:00", item.getDateTime());
		assertEquals(9, item.getHighTempC());
	}
}
