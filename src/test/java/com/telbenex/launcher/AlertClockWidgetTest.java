/*
 * Starts the full Launcher against a local weather server and drives the alert clock widget found
 * on its workspace. setUp fixes what the clock reads before the activity is built: location
 * permission, no geocoder, Celsius units, a location setting and the served weather. Each test
 * first waits until the clock shows the served temperature, then checks an effect, the activities
 * its taps start, or a new request. tearDown ends the activity's lifecycle and then stops the
 * server.
 */
package com.telbenex.launcher;

import static com.telbenex.launcher.weather.WeatherTestServer.await;
import static com.telbenex.launcher.weather.WeatherTestServer.setting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.cmcm.gl.widget.GLObject3dView;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.customitem.AlertClockAppWidget;
import com.telbenex.launcher.customitem.object3d.alertclock.ClockObject3d;
import com.telbenex.launcher.customitem.view.SourceActivity;
import com.telbenex.launcher.weather.WeatherActivity;
import com.telbenex.launcher.weather.WeatherPrefs;
import com.telbenex.launcher.weather.WeatherTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowGeocoder;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AlertClockWidgetTest {
	/**
	 * Serves the weather replies and records each request in its queries list.
	 */
	private WeatherTestServer server;
	private ActivityController<Launcher> controller;
	private ClockObject3d clock;

	@Before
	public void setUp() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ShadowGeocoder.setIsPresent(false);
		// Celsius, so the 21 given to weatherJson is shown as "21°" in every wait below.
		CommonPrefs.getInstance().setUseFahrenheit(false);
		setting("locations", "gms", "52.5,13.4");
		server = new WeatherTestServer().answer("/weather", WeatherTestServer.weatherJson(21, 36)).serve("weather_base_url");
		controller = Robolectric.buildActivity(Launcher.class).setup();
		LauncherObject3dWidgetHostView host = (LauncherObject3dWidgetHostView) controller.get().getWorkspace()
				.findViewByClass(AlertClockAppWidget.class);
		// The widget host keeps its 3D view in object3dView, and that view's content object is the
		// clock the tests read and tap.
		clock = (ClockObject3d) ((GLObject3dView) host.object3dView).getContentObject3d();
	}

	@After
	public void tearDown() {
		// Runs pause, stop and destroy so the activity is torn down before the server goes away.
		controller.pause().stop().destroy();
		server.stop();
	}

	@Test
	public void theStartedLauncherShowsTheClockWithServedWeatherAndItsTapsOpenTheScreens() throws Exception {
		assertNotNull(clock.getTime());
		// The weather arrives asynchronously, so the test polls until the text matches instead of
		// asserting at once.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "21\u00B0".equals(clock.getWeatherText());
			}
		});
		assertTrue(clock.isAnimating());

		clock.tapWeatherText();
		assertEquals(SourceActivity.class.getName(),
				shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

		// The icon tap is checked with a city name stored in the weather prefs.
		WeatherPrefs.getInstance().setCityName("Berlin");
		clock.tapWeatherIcon();
		assertEquals(WeatherActivity.class.getName(),
				shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

		// Registers a launchable activity with MAIN, LAUNCHER and DEFAULT so the calendar tap has
		// a target to resolve; its start is read from the application rather than the activity.
		ComponentName calendar = new ComponentName("com.example.calendar", "com.example.calendar.Main");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(calendar);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(calendar,
				new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); addCategory(Intent.CATEGORY_DEFAULT); }});
		clock.tapCalendar();
		assertEquals(calendar, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
	}

	@Test
	public void aSunnyLoadShowsTheSunnyEffect() throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "21\u00B0".equals(clock.getWeatherText());
			}
		});
		// The weather served in setUp gives the Sunny effect once the text has loaded.
		assertEquals(ClockObject3d.WeatherEffect.Sunny, clock.getEffect());
	}

	@Test
	public void theRefreshTapSendsANewRequest() throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return "21\u00B0".equals(clock.getWeatherText());
			}
		});
		// The stored weather is gone, as after a failed load.
		WeatherPrefs.getInstance().clearWeatherData();
		clock.tapRefresh();
		await(new Callable<Boolean>() {
			public Boolean call() {
				// One query from the start-up load plus one from the refresh tap makes 2.
				return server.queries.size() == 2;
			}
		});
	}
}
