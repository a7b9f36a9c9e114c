/*
 * Checks that a rain reminder configured through the cloud_config setting is shown to a listener
 * and posted as a notification once WeatherControl loads rainy weather from the local server. The
 * order of steps matters. Settings and the server are written first. The reminder center singleton
 * is then replaced so the new instance reads them, and only after that is the listener added and
 * loading started. The test waits until onReminderShow fires and detaches its listener and the
 * control. It then checks the reminder's text and that the NotificationManager holds a
 * notification under the reminder's notifyId.
 */
package com.telbenex.launcher.weather;

import static com.telbenex.launcher.weather.WeatherTestServer.await;
import static com.telbenex.launcher.weather.WeatherTestServer.setting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;

import com.telbenex.launcher.location.CityLocation;
import com.telbenex.launcher.weather.locate.LocationHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WeatherRemindersTest {
	private WeatherTestServer server;
	private OrderedItem shown;

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void aConfiguredRainReminderShowsAndPostsItsNotificationAfterARainyLoad() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ShadowGeocoder.setIsPresent(false);
		LocationHelper.getInstance().saveCityLocation(new CityLocation());
		setting("locations", "gms", "52.5,13.4");
		server = new WeatherTestServer().answer("/weather", WeatherTestServer.weatherJson(12, 5)).serve("weather_base_url");
		// The trigger window runs from half of Long.MIN_VALUE to half of Long.MAX_VALUE, so the
		// current time always lies inside it.
		setting("cloud_config", "9/wea_notice/reminders", "[{\"type\":2,\"priority\":1,\"triggerStartTime\":"
				+ Long.MIN_VALUE / 2 + ",\"triggerEndTime\":" + Long.MAX_VALUE / 2
				+ ",\"formatText\":\"Rain ahead\",\"title\":\"Rain\",\"notificationBarVisible\":true}]");
		// A new center, as at the app's start: it reads its reminders when it is created.
		WeatherLoader2.getInstance().removeListener(WeatherReminderMsgCenter.getInstance());
		// Replaces the singleton holder's static INSTANCE with a freshly constructed center. The
		// old center was removed from WeatherLoader2 just before, so it does not also handle the
		// load.
		ReflectionHelpers.setStaticField(Class.forName(WeatherReminderMsgCenter.class.getName() + "$SingletonHolder"),
				"INSTANCE", ReflectionHelpers.callConstructor(WeatherReminderMsgCenter.class));
		WeatherReminderMsgCenter center = WeatherReminderMsgCenter.getInstance();
		WeatherDisplay listener = new WeatherDisplay() {
			@Override
			public void onReminderShow(OrderedItem reminder) {
				shown = reminder;
			}
		};
		center.addListener(listener);
		WeatherControl control = new WeatherControl(new WeatherDisplay() {
		});
		control.startLoading(false);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shown != null;
			}
		});
		center.removeListener(listener);
		control.destroy();

		assertEquals("Rain ahead", ((ReminderData) shown).text);
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(manager).getNotification(((ReminderData) shown).notifyId));
	}
}
