/*
 * Tests the flipping weather widget on the launcher workspace, together with
 * WeatherReverseManager, which picks what the widget's back shows, and the greeting reminders.
 * setUp fixes the local clock at noon, turns the new widget on through a private field, grants
 * location and stores a fixed location. It then serves weather from a local test server and waits
 * until the manager has weather data, and tearDown undoes these steps. Taps reach the widget's 3D
 * objects through their private mouse listeners, and page selection is simulated by snapping
 * between workspace pages. The manager, preferences and reminder center are singletons, so each
 * test sets the state it relies on.
 */
package com.telbenex.launcher.customitem.object3d.weather;

import static com.telbenex.launcher.weather.WeatherTestServer.await;
import static com.telbenex.launcher.weather.WeatherTestServer.setting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import com.cmcm.gl.engine.c3dengine.event.MouseEventAdapter;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;
import com.telbenex.launcher.customitem.AlertClockAppWidget;
import com.telbenex.launcher.customui.reminderview.ReminderManager;
import com.telbenex.launcher.game.GameItem;
import com.telbenex.launcher.h5game.H5GameActivity;
import com.telbenex.launcher.theme.lib.utils.WeatherWidget3DHostView;
import com.telbenex.launcher.weather.ReminderData;
import com.telbenex.launcher.weather.WeatherControl;
import com.telbenex.launcher.weather.WeatherDisplay;
import com.telbenex.launcher.weather.WeatherLoader2;
import com.telbenex.launcher.weather.WeatherPrefs;
import com.telbenex.launcher.weather.WeatherReminderMsgCenter;
import com.telbenex.launcher.weather.WeatherTestServer;
import com.telbenex.launcher.weather.WidgetData;
import com.telbenex.launcher.weather.controller.WeatherReverseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WeatherReverseWidgetTest {
	/**
	 * A process-wide instance, so its state and private fields outlive each test unless reset.
	 */
	private final WeatherReverseManager manager = WeatherReverseManager.getInstance();
	private WeatherTestServer server;
	private ActivityController<Launcher> controller;
	private WeatherReverseWidget widget;
	/**
	 * Holds the default time zone from before the test, which tearDown restores because setDefault
	 * changes it for the whole JVM.
	 */
	private TimeZone zone;

	@Before
	public void setUp() throws Exception {
		// Local noon, so that the day's windows below never cross midnight.
		zone = TimeZone.getDefault();
		// The offset is 12 h minus the time elapsed since UTC midnight, so the local clock reads
		// noon. For example, at 15:00 UTC the offset is -3 h. The offset always lies between -12 h
		// and +12 h.
		TimeZone.setDefault(new SimpleTimeZone((int) (12 * 3600000L - System.currentTimeMillis() % 86400000L), "noon"));
		// The A/B digit of the device's id gives the 3D widget.
		ReflectionHelpers.setField(manager, "newReverseEnabled", true);
		manager.clearManuallyFlipped();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ShadowGeocoder.setIsPresent(false);
		setting("locations", "gms", "52.5,13.4");
		server = new WeatherTestServer().answer("/weather", WeatherTestServer.weatherJson(21, 36)).serve("weather_base_url");
		controller = Robolectric.buildActivity(Launcher.class).setup();
		WeatherWidget3DHostView host = (WeatherWidget3DHostView) controller.get().getWorkspace()
				.findViewByClass(AlertClockAppWidget.class);
		widget = (WeatherReverseWidget) host.getWidget();
		// Polls until the manager reports weather data, which the flips to a weather back below
		// depend on.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return manager.isWeatherDataAvailable();
			}
		});
	}

	@After
	public void tearDown() {
		// Destroys the activity, stops the server, switches the widget flag back off and restores
		// the time zone, so the next test class sees none of this setup.
		controller.pause().stop().destroy();
		server.stop();
		ReflectionHelpers.setField(manager, "newReverseEnabled", false);
		TimeZone.setDefault(zone);
	}

	private static void tap(Object object3d) {
		// Reads the object's private mouseEventListener and sends it a single tap-up at (10, 10).
		// Idling the main looper afterwards lets the work the tap posted run before the caller
		// checks the result.
		MouseEventAdapter listener = ReflectionHelpers.getField(object3d, "mouseEventListener");
		listener.onSingleTapUp(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void selectWidgetPage() {
		// Snapping to page 1 first makes the snap to page 0 a new selection. One second of looper
		// time then runs anything posted with a delay of up to that long.
		controller.get().getWorkspace().snapToPage(1);
		controller.get().getWorkspace().snapToPage(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void aTapFlipsToTheHourlyWeatherAndTheGameBackOpensTheGamePage() {
		// A tap on the weather model is expected to flip to a weather back and record that the
		// weather was shown.
		tap(ReflectionHelpers.getField(widget, "weatherModel"));
		assertFalse(widget.isFacingFront());
		assertEquals("reverse_weather", manager.getReverseType());
		assertTrue(CommonPrefs.getInstance().isWeatherShown());

		GameItem game = new GameItem("27");
		game.setTitle("http://127.0.0.1:1/piano/");
		game.setUrl("http://127.0.0.1:1/piano.jpg");
		WidgetData back = new WidgetData();
		back.reverseType = "reverse_game";
		back.gameItem = game;
		// Puts a game back in place through the private field, and the tap on the switch button
		// then moves to it.
		ReflectionHelpers.setField(manager, "gameBackData", back);
		tap(ReflectionHelpers.getField(widget, "switchButton"));
		// The game's picture is still on its way: the back waits for it instead of falling to the error face.
		assertEquals("reverse_game", manager.getReverseType());
		assertFalse(widget.isFacingFront());

		tap(ReflectionHelpers.getField(widget, "gameBoard"));
		Intent started = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(H5GameActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://127.0.0.1:1/piano/", started.getStringExtra("url"));
		assertEquals("27", started.getStringExtra("game_id"));
	}

	@Test
	public void theBackTypeFollowsTheWeatherAndTheUsersChoice() {
		// With no weather data, asking for the weather back gives the error type, and a reload
		// keeps it until data is available again.
		manager.setWeatherDataAvailable(false);
		manager.setReverseType("reverse_weather");
		assertEquals("reverse_error", manager.getReverseType());
		manager.reload();
		assertEquals("reverse_error", manager.getReverseType());
		manager.setWeatherDataAvailable(true);
		manager.reload();
		assertEquals("reverse_weather", manager.getReverseType());
		// Shown twice, the game gives way to the weather.
		CommonPrefs.getInstance().markWeatherShown();
		CommonPrefs.getInstance().saveGameTimes("1,2");
		manager.setReverseType("reverse_game");
		manager.reload();
		assertEquals("reverse_weather", manager.getReverseType());
		// Once the user has used the switch, the type stays as chosen.
		CommonPrefs.getInstance().setSwitchGuideShown(true);
		manager.setReverseType("reverse_game");
		manager.reload();
		assertEquals("reverse_game", manager.getReverseType());
	}

	@Test
	public void pageSelectionFlipsOnlyAfterTheGaps() {
		// The rotation window covers the whole day, so every selection below falls inside it.
		setting("cloud_config", "9/launcher_weather_rotation/starttime", "0:00");
		setting("cloud_config", "9/launcher_weather_rotation/endtime", "23:59");
		selectWidgetPage();
		assertFalse(widget.isFacingFront());

		// Back to the front needs 20 s since the last turn to the front.
		CommonPrefs.getInstance().setLastFrontFlipTime(System.currentTimeMillis(), "reverse_weather");
		selectWidgetPage();
		assertFalse(widget.isFacingFront());
		// Setting the last front flip 20000 ms in the past meets the gap exactly, and the flip to
		// the front then takes place.
		CommonPrefs.getInstance().setLastFrontFlipTime(System.currentTimeMillis() - 20000, "reverse_weather");
		selectWidgetPage();
		assertTrue(widget.isFacingFront());

		// To the back again needs 10 minutes.
		selectWidgetPage();
		assertTrue(widget.isFacingFront());
	}

	@Test
	public void aLoadShowsTheGreetingOfItsWindow() throws Exception {
		// Notice type 64 with a window from 11:00 to 13:00 contains the fixed local noon.
		setting("cloud_config", "9/wea_notice/type", "64");
		setting("cloud_config", "9/wea_notice/starttime", "11:00");
		setting("cloud_config", "9/wea_notice/endtime", "13:00");
		ReminderManager.getInstance().dismiss();
		// A new load: the stored weather is gone. An earlier test's released clock took the center off the loads.
		WeatherPrefs.getInstance().clearWeatherData();
		// The center is added for this test only and removed after the wait, so greetings do not
		// follow the loads of later tests.
		WeatherLoader2.getInstance().addListener(WeatherReminderMsgCenter.getInstance());
		WeatherControl control = new WeatherControl(new WeatherDisplay() {
		});
		// Starts a load, and the test waits until the reminder manager has something shown.
		control.startLoading(false);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ReminderManager.getInstance().getShown() != null;
			}
		});
		control.destroy();
		WeatherLoader2.getInstance().removeListener(WeatherReminderMsgCenter.getInstance());
		// Within the window, the text shown is expected to be the first entry of the morning
		// greeting array.
		assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.weather_morning_information)[0],
				((ReminderData) ReminderManager.getInstance().getShown()).text);
	}

	@Test
	public void atMostThreeGreetingsADayOnePerWindow() {
		setting("cloud_config", "9/wea_notice/type", "64");
		setting("cloud_config", "9/wea_notice/starttime", "11:00");
		setting("cloud_config", "9/wea_notice/endtime", "13:00");
		// Sets today at 01:00 in the fixed zone, outside the window. The entries one and two
		// milliseconds later make three distinct times from today.
		Calendar early = Calendar.getInstance();
		early.set(Calendar.HOUR_OF_DAY, 1);
		long today = early.getTimeInMillis();
		CommonPrefs.getInstance().setGreetingHistory(today + "," + (today + 1) + "," + (today + 2));
		WeatherReminderMsgCenter.getInstance().buildGreetingMsg();
		shadowOf(Looper.getMainLooper()).idle();
		// With three greetings already recorded today, building one adds nothing.
		assertEquals(3, CommonPrefs.getInstance().getGreetingHistory().split(",").length);

		CommonPrefs.getInstance().setGreetingHistory(today + "," + (today + 1));
		WeatherReminderMsgCenter.getInstance().buildGreetingMsg();
		shadowOf(Looper.getMainLooper()).idle();
		// With two recorded, one more is added to make three, and the notice index for type 64
		// moves to 1.
		assertEquals(3, CommonPrefs.getInstance().getGreetingHistory().split(",").length);
		assertEquals(1, CommonPrefs.getInstance().getNoticeIndex(64));

		// The window has had its greeting.
		CommonPrefs.getInstance().setGreetingHistory(String.valueOf(System.currentTimeMillis()));
		WeatherReminderMsgCenter.getInstance().buildGreetingMsg();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, CommonPrefs.getInstance().getGreetingHistory().split(",").length);
	}
}
