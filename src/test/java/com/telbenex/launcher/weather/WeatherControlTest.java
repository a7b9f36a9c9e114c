/*
 * Drives WeatherControl against a local HTTP server and checks what reaches a WeatherDisplay and
 * the stored weather prefs. Every test starts from setUp's state: location permission granted, no
 * geocoder, Berlin saved as the city, and a server answering /weather and /iplocate. Each test
 * then chooses which server keys and location settings to write before calling startLoading. The
 * display's two callbacks record into loaded and failed, and await polls loadedOrFailed while
 * idling the main looper between checks. tearDown destroys the control before it stops the server.
 */
package com.telbenex.launcher.weather;

import static com.telbenex.launcher.weather.WeatherTestServer.await;
import static com.telbenex.launcher.weather.WeatherTestServer.setting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.cmcm.launcher.utils.ThreadManager;

import com.telbenex.launcher.location.CityLocation;
import com.telbenex.launcher.weather.locate.LocationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowGeocoder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class WeatherControlTest {
	private WeatherTestServer server;
	private WeatherControl control;
	/**
	 * Last state handed to the display. Tests reset it to null before waiting on a second load,
	 * because await stops as soon as it is non-null.
	 */
	private FlipState loaded;
	private boolean failed;

	private final WeatherDisplay display = new WeatherDisplay() {
		@Override
		public void onWeatherLoaded(FlipState state) {
			loaded = state;
		}

		@Override
		public void onWeatherRequestFailed() {
			failed = true;
		}
	};

	@Before
	public void setUp() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ShadowGeocoder.setIsPresent(false);
		CityLocation berlin = new CityLocation();
		berlin.setCity("Berlin");
		LocationHelper.getInstance().saveCityLocation(berlin);
		server = new WeatherTestServer().answer("/weather", WeatherTestServer.weatherJson(21, 36))
				.answer("/iplocate", "{\"errno\":0,\"data\":[{\"lat\":48.1,\"lng\":11.6}]}");
		control = new WeatherControl(display);
	}

	@After
	public void tearDown() {
		control.destroy();
		server.stop();
	}

	private Callable<Boolean> loadedOrFailed() {
		return new Callable<Boolean>() {
			public Boolean call() {
				return loaded != null || failed;
			}
		};
	}

	@Test
	public void theFusedFixLoadsTheServedWeatherIntoTheDisplay() throws Exception {
		server.serve("weather_base_url");
		// The gms setting is read as latitude then longitude: 52.5,13.4 is expected back in the
		// query as lat=52.5&lng=13.4.
		setting("locations", "gms", "52.5,13.4");
		control.startLoading(false);
		await(loadedOrFailed());

		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		assertEquals(21, loaded.weatherMap.get(today).getTemperature());
		assertEquals(WeatherItem.WeatherCategory.SY, loaded.weatherMap.get(today).getCategory());
		// weatherJson starts its hourly list at the current hour, so the first hourly item should
		// carry the current hour of day.
		assertEquals(new SimpleDateFormat("HH", Locale.US).format(new Date()), loaded.hourlyItems.get(0).hour);
		assertTrue(server.queries.get(0), server.queries.get(0).startsWith("/weather?lat=52.5&lng=13.4&city=Berlin"));
		assertTrue(WeatherPrefs.getInstance().getLastLoadTime() > 0);
		assertEquals(21, WeatherPrefs.getInstance().getTemperature());
	}

	@Test
	public void theScreenTurningOnReloadsStaleWeatherAtMostOnceInTwoMinutes() throws Exception {
		server.serve("weather_base_url");
		setting("locations", "gms", "52.5,13.4");
		control.registerScreenReceiver();
		control.startLoading(false);
		await(loadedOrFailed());
		// Clearing the stored weather makes it stale, so only the time limit can keep a screen-on
		// broadcast from reloading.
		WeatherPrefs.getInstance().clearWeatherData();
		loaded = null;
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		await(loadedOrFailed());

		// This second screen-on comes within two minutes of the first reload, so it must not send
		// a request even though the data is stale again.
		WeatherPrefs.getInstance().clearWeatherData();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		final AtomicBoolean loading = new AtomicBoolean(true);
		final CountDownLatch refreshed = new CountDownLatch(1);
		// isLoading is read inside a task on queue 4 and handed back through the latch, which the
		// test waits on for up to 30 seconds.
		ThreadManager.post(4, new Runnable() {
			public void run() {
				loading.set(control.isLoading());
				refreshed.countDown();
			}
		});
		assertTrue(refreshed.await(30, TimeUnit.SECONDS));
		assertFalse(loading.get());
		// Two queries in all: the first load and the first screen-on reload.
		assertEquals(server.queries.toString(), 2, server.queries.size());
	}

	@Test
	public void withoutFusedOrBaiduFixTheIpLookupLocates() throws Exception {
		// No location setting is written, so the IP lookup is the only source of a position. Its
		// answer 48.1,11.6 becomes the weather query's lat and lng.
		server.serve("weather_base_url").serve("iplocate_base_url");
		control.startLoading(false);
		await(loadedOrFailed());

		assertTrue(server.queries.toString(), server.queries.get(0).startsWith("/iplocate?"));
		assertTrue(server.queries.get(1), server.queries.get(1).startsWith("/weather?lat=48.1&lng=11.6"));
		// Index 0 of getLatLng holds the longitude, 11.6, not the latitude 48.1.
		assertEquals(11.6, LocationHelper.getInstance().getLatLng()[0], 0.001);
	}

	@Test
	public void withoutAWeatherServerTheDisplayHearsTheFailure() throws Exception {
		// Only a baidu location is set, and weather_base_url is never pointed at the server. The
		// test expects await to end on failed rather than on loaded.
		setting("locations", "baidu", "52.5,13.4");
		control.startLoading(false);
		await(loadedOrFailed());

		assertTrue(failed);
		assertEquals(1, control.getLoader().getDegree());
	}
}
