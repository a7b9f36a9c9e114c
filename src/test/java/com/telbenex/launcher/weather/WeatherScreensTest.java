/*
 * Opens the weather screens under Robolectric against a local server that answers /weather with 18
 * degrees and /locations with a single Paris entry. The detail-page tests start WeatherActivity
 * with a fixed gms position and Celsius, wait until the temperature text fills, and then read its
 * labels. The location tests drive WeatherLocationLoader and the city search screen, and check
 * where results and the chosen city end up. Only weather_base_url is pointed at the server, yet
 * the search's query is still expected to arrive there.
 */
package com.telbenex.launcher.weather;

import static com.telbenex.launcher.weather.WeatherTestServer.await;
import static com.telbenex.launcher.weather.WeatherTestServer.setting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.R;
import com.telbenex.launcher.customitem.view.SourceActivity;
import com.telbenex.launcher.weather.locate.LocationHelper;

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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WeatherScreensTest {
	private WeatherTestServer server;

	@Before
	public void setUp() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ShadowGeocoder.setIsPresent(false);
		server = new WeatherTestServer().answer("/weather", WeatherTestServer.weatherJson(18, 37))
				.answer("/locations", "[{\"lat\":48.85,\"lng\":2.35,\"city\":\"Paris\",\"displayName\":\"Paris, France\"}]")
				.serve("weather_base_url");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void theDetailPageShowsTheCityAndTheLoadedWeather() throws Exception {
		setting("locations", "gms", "52.5,13.4");
		CommonPrefs.getInstance().setUseFahrenheit(false);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeatherActivity.class)
				.putExtra("source_from", 4).putExtra("bundle_city", "Berlin");
		WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class, intent).setup().get();
		final TextView temperature = (TextView) activity.findViewById(R.id.weather_temperature);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return temperature.getText().length() > 0;
			}
		});

		assertEquals("18°C", temperature.getText().toString());
		assertEquals("Berlin", ((TextView) activity.findViewById(R.id.weather_city)).getText().toString());
		// weatherJson sets today's low to the temperature minus 8, so 18 gives the range 10 ~
		// 18°C.
		assertTrue(((TextView) activity.findViewById(R.id.weather_forecast)).getText().toString().contains("10 ~ 18°C"));
		activity.finish();
	}

	@Test
	public void aUnitChangeShowsWhenTheDetailPageComesBack() throws Exception {
		setting("locations", "gms", "52.5,13.4");
		CommonPrefs.getInstance().setUseFahrenheit(false);
		ActivityController<WeatherActivity> controller = Robolectric.buildActivity(WeatherActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WeatherActivity.class).putExtra("bundle_city", "Berlin")).setup();
		final TextView temperature = (TextView) controller.get().findViewById(R.id.weather_temperature);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return temperature.getText().length() > 0;
			}
		});
		// Only a pause and a resume surround the unit change, and the Fahrenheit text is read
		// right after resume without waiting. The test therefore expects resume to redraw from the
		// weather already loaded: 18°C is 64.4°F, shown as 64.
		controller.pause();
		CommonPrefs.getInstance().setUseFahrenheit(true);
		controller.resume();
		assertEquals("64°F", temperature.getText().toString());
		controller.pause().stop().destroy();
	}

	@Test
	public void placesArriveUnderTheCityTheyWereSearchedFor() throws Exception {
		final WeatherLocationLoader loader = new WeatherLocationLoader();
		// Both searches get the same Paris body from the server. What is checked is that each
		// result is filed under the name it was searched for.
		loader.loadLocations("Paris");
		// Paris's answer is fetched, but reaches the UI thread only after Berlin is searched.
		final CountDownLatch fetched = new CountDownLatch(1);
		// Waits at most 10 seconds for a marker task on queue 4, then goes on either way.
		ThreadManager.post(4, new Runnable() {
			public void run() {
				fetched.countDown();
			}
		});
		fetched.await(10, TimeUnit.SECONDS);
		loader.loadLocations("Berlin");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return loader.hasLocations("Berlin");
			}
		});
		// Paris's late answer must still be stored under Paris, not under the newer Berlin search.
		assertTrue(loader.hasLocations("Paris"));
	}

	@Test
	public void aSearchedCityPickedInTheCityScreenBecomesTheWeatherPlace() throws Exception {
		SourceActivity activity = Robolectric.buildActivity(SourceActivity.class,
				new Intent().putExtra("come_source", "0")).setup().get();
		EditText search = (EditText) activity.findViewById(R.id.weather_city_search);
		search.setText("Paris");
		// Submitting with IME_ACTION_SEARCH starts the query that the list below waits for.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final ListView list = (ListView) activity.findViewById(R.id.weather_city_list);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > 0;
			}
		});
		assertEquals("Paris, France", list.getAdapter().getItem(0));

		// Picking the first row is expected to finish the screen at once. It should also store the
		// place's display name as the city and put 2.35, its longitude, at index 0 of the lat-lng
		// pair.
		shadowOf(list).performItemClick(0);
		assertTrue(activity.isFinishing());
		assertEquals("Paris, France", WeatherPrefs.getInstance().getCityName());
		assertEquals(2.35, LocationHelper.getInstance().getLatLng()[0], 0.001);
		assertTrue(server.queries.get(0).startsWith("/locations?q=Paris"));
	}
}
