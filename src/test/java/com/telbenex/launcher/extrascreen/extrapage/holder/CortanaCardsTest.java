/*
 * Exercises three launcher cards: schedule, nearby restaurants and top news. Each test seeds the
 * source the card reads, such as a fake calendar provider or the shared preferences "locations",
 * "cortana_nearby" and "cortana_news". It then starts the launcher with startLauncher(n), takes
 * the card with card(launcher, 0), and idles or polls the main looper until the card shows its
 * result. The last test uses the "last_news_fetch_time" stamp to check that a resume leaves a
 * half-hour-old stamp alone and renews one that is ninety minutes old.
 */
package com.telbenex.launcher.extrascreen.extrapage.holder;

import static com.telbenex.launcher.extrascreen.extrapage.ExtraPageTest.card;
import static com.telbenex.launcher.extrascreen.extrapage.ExtraPageTest.layout;
import static com.telbenex.launcher.extrascreen.extrapage.ExtraPageTest.startLauncher;
import static com.telbenex.launcher.extrascreen.extrapage.ExtraPageTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.provider.CalendarContract.Events;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;
import com.telbenex.launcher.cortana.news.CortanaNewsActivity;
import com.telbenex.thirdsdk.cortana.CortanaTestSupport;
import com.telbenex.thirdsdk.cortana.ui.CalendarListActivityTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowGeocoder;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CortanaCardsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Builds a poll condition for waitFor that holds once view is VISIBLE; the visibility is read
	 * again on each call, so later changes are seen.
	 */
	private static Callable<Boolean> shown(final View view) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.getVisibility() == View.VISIBLE;
			}
		};
	}

	@Test
	public void scheduleAsksForPermissionThenListsTheAppointments() throws Exception {
		// Registers CalendarListActivityTest.CalendarProvider under "com.android.calendar", the
		// CalendarContract authority, so the Events insert below lands in this provider.
		Robolectric.setupContentProvider(CalendarListActivityTest.CalendarProvider.class, "com.android.calendar");
		ContentValues event = new ContentValues();
		event.put(Events.TITLE, "Dentist");
		// The event starts one hour (3600000 ms) and ends two hours (7200000 ms) from now, so it
		// lies ahead of the current time at any hour the test runs.
		event.put(Events.DTSTART, System.currentTimeMillis() + 3600000L);
		event.put(Events.DTEND, System.currentTimeMillis() + 7200000L);
		app.getContentResolver().insert(Events.CONTENT_URI, event);
		ActivityController<Launcher> launcher = startLauncher(7);
		View schedule = card(launcher, 0);
		// Runs pending main-looper work so the card has bound before its no-permission hint is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, schedule.findViewById(R.id.no_permission_hint).getVisibility());

		// Granting alone changes no view; the test relies on the pause and resume that follow to
		// make the card read the grant.
		CortanaTestSupport.grantPermissions();
		launcher.pause().resume();
		RecyclerView rows = (RecyclerView) schedule.findViewById(R.id.calendar_list);
		// waitFor keeps idling the main looper until the list shows, instead of the single idle
		// used before the grant.
		waitFor(shown(rows));
		assertEquals(View.GONE, schedule.findViewById(R.id.no_permission_hint).getVisibility());
		// A RecyclerView has no child views until it is laid out, so getChildAt(0) below needs
		// this step.
		layout(rows);
		assertEquals("Dentist", ((TextView) rows.getChildAt(0).findViewById(R.id.card_title)).getText().toString());
	}

	/**
	 * Gives the card a fixed position: fine-location permission, Geocoder.isPresent() returning
	 * false, and the text "52.0,13.0" stored under "gms" in "locations".
	 */
	private void locate() {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ShadowGeocoder.setIsPresent(false);
		app.getSharedPreferences("locations", Context.MODE_PRIVATE).edit().putString("gms", "52.0,13.0").commit();
	}

	/**
	 * Stores one restaurant per latitude, named R0, R1 and so on in argument order, all at
	 * longitude 13.0 with rating 7, as the JSON text under "cortana_nearby"/"items".
	 */
	private void setRestaurants(double... latitudes) throws Exception {
		JSONArray items = new JSONArray();
		for (int i = 0; i < latitudes.length; i++) {
			items.put(new JSONObject().put("title", "R" + i).put("latitude", latitudes[i]).put("longitude", 13.0)
					.put("rating", 7));
		}
		app.getSharedPreferences("cortana_nearby", Context.MODE_PRIVATE).edit().putString("items", items.toString()).commit();
	}

	@Test
	public void nearbyShowsTheFiveNearestFromTheFixWithKmAndStars() throws Exception {
		locate();
		// 0.1 degrees of latitude are about 11.1 km; R0, the farthest, is the sixth and is left out.
		setRestaurants(52.5, 52.1, 52.3, 51.8, 52.2, 52.4);
		RecyclerView list = (RecyclerView) card(startLauncher(8), 0).findViewById(R.id.nearby_list);
		waitFor(shown(list));
		assertEquals(5, list.getAdapter().getItemCount());
		// A row beside a row: wide enough for all five.
		list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 4000, 400);
		View nearest = list.getChildAt(0);
		assertEquals("R1", ((TextView) nearest.findViewById(R.id.restaurants_name)).getText().toString());
		assertEquals("11.1 km", ((TextView) nearest.findViewById(R.id.restaurants_distance)).getText().toString());
		// Offsets from 52.0 are R1 0.1, R3 and R4 0.2 each, R2 0.3, R5 0.4 and R0 0.5, so R5 is
		// the fifth child; R3 and R4 tie, which is why neither is checked by position.
		assertEquals("R5", ((TextView) list.getChildAt(4).findViewById(R.id.restaurants_name)).getText().toString());
		// The stored rating 7 is shown as "3.5", half the stored value.
		assertEquals("3.5", ((TextView) nearest.findViewById(R.id.restaurants_rate)).getText().toString());
	}

	@Test
	public void nearbyWithoutRestaurantsShowsTheRetryTip() throws Exception {
		locate();
		// Only the location is set; with no "cortana_nearby" items the card must end on its retry
		// tip.
		View nearby = card(startLauncher(8), 0);
		TextView tip = (TextView) nearby.findViewById(R.id.retry_tip);
		waitFor(shown(tip));
		assertEquals(app.getString(R.string.cortana_proactive_card_error_tips_other), tip.getText().toString());
	}

	@Test
	public void topNewsRetriesThenPagesWithDotsAndOpensTheNews() throws Exception {
		ActivityController<Launcher> launcher = startLauncher(9);
		View news = card(launcher, 0);
		shadowOf(Looper.getMainLooper()).idle();
		TextView tip = (TextView) news.findViewById(R.id.retry_tip);
		// With no "cortana_news" items stored, the news card shows the same error tip string as
		// the nearby card.
		assertEquals(app.getString(R.string.cortana_proactive_card_error_tips_other), tip.getText().toString());

		JSONArray items = new JSONArray();
		for (int i = 0; i < 3; i++) {
			items.put(new JSONObject().put("title", "News " + i).put("source", "Daily"));
		}
		// News items are stored only after the first failure; clicking the loading view is what
		// makes the card read them again.
		app.getSharedPreferences("cortana_news", Context.MODE_PRIVATE).edit().putString("items", items.toString()).commit();
		news.findViewById(R.id.topnews_item_loading).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pages = (ViewPager) news.findViewById(R.id.topnews_list);
		assertEquals(View.VISIBLE, pages.getVisibility());
		assertEquals(3, pages.getAdapter().getCount());
		// The page indicator holds one child per page, three here.
		assertEquals(3, ((LinearLayout) news.findViewById(R.id.cortana_news_pageIndicator)).getChildCount());

		// The more button starts CortanaNewsActivity, read back as the launcher's next started
		// activity.
		news.findViewById(R.id.iv_note_more).performClick();
		assertEquals(CortanaNewsActivity.class.getName(),
				shadowOf(launcher.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newsIsFetchedLiveAgainOnlyAfterAnHour() {
		ActivityController<Launcher> launcher = startLauncher(9);
		// Idles first so work from the launcher's start is done before the stamp is overwritten.
		shadowOf(Looper.getMainLooper()).idle();
		android.content.SharedPreferences settings = app.getSharedPreferences("cheetah_settings", Context.MODE_PRIVATE);
		// A stamp 30 minutes (1800000 ms) old must survive the resume below unchanged.
		long halfHourAgo = System.currentTimeMillis() - 30 * 60 * 1000L;
		settings.edit().putLong("last_news_fetch_time", halfHourAgo).commit();
		launcher.pause().resume();
		assertEquals(halfHourAgo, settings.getLong("last_news_fetch_time", 0));
		// Moving the stamp back another hour makes it 90 minutes old; after this resume it must be
		// renewed to the current time.
		settings.edit().putLong("last_news_fetch_time", halfHourAgo - 60 * 60 * 1000L).commit();
		launcher.pause().resume();
		// The 5000 ms delta allows for the time the resume itself takes.
		assertEquals(System.currentTimeMillis(), settings.getLong("last_news_fetch_time", 0), 5000);
	}
}
