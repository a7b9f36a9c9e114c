/*
 * Drives AppUsageTracker through its background queue and RecordProvider to check how app use time
 * is stored, cut at midnight and listed. A session is faked by marking a package reported,
 * backdating the start time in CommonPrefs and then calling stopRecording. drain has to follow
 * each step because the tracker works on ThreadManager queue 1 and posts its results back to the
 * main looper. The Launcher's own package is recorded but kept out of the usage list.
 */
package com.telbenex.launcher.database.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.database.RecordProvider;
import com.telbenex.launcher.database.entity.AppUsageRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppUsageTrackerTest {
	private static final String OTHER = "other.app";

	/** Runs what is queued on the tracker's thread, then what that posted to the main thread. */
	private static void drain() throws InterruptedException {
		// Relies on queue 1 running its posts in order, so once this marker counts down the
		// earlier tracker work has run. The await fails the test after five seconds instead of
		// hanging.
		final CountDownLatch done = new CountDownLatch(1);
		ThreadManager.post(1, new Runnable() {
			@Override
			public void run() {
				done.countDown();
			}
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
		// Idling afterwards delivers what that work posted to the main thread, such as query
		// callbacks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static long useTime(String pkg) {
		AppUsageRecord filter = new AppUsageRecord();
		filter.setPackageName(pkg);
		// Reads the first stored record for the package, so a record must already exist or get(0)
		// throws.
		return RecordProvider.getInstance().query(filter).get(0).getUseTime();
	}

	/**
	 * Fakes a session for OTHER that began at start: it marks the package reported, sets the start
	 * time, then stops recording so the tracker stores the duration.
	 */
	private static void recordOther(long start) throws InterruptedException {
		AppUsageTracker.getInstance().markReported(OTHER);
		CommonPrefs.getInstance().setStartTime(start);
		AppUsageTracker.getInstance().stopRecording(new ArrayList<String>(Arrays.asList(OTHER)));
		drain();
	}

	@Test
	public void launcherTimesItselfAndTheListDropsIt() throws Exception {
		ActivityController<Launcher> launcher = Robolectric.buildActivity(Launcher.class).setup();
		drain();
		launcher.pause();
		drain();
		String self = RuntimeEnvironment.getApplication().getPackageName();
		// Pausing the Launcher ends its own session; the check only requires a non-negative use
		// time because that session is very short.
		assertTrue(useTime(self) >= 0);

		// This session lasts 90 minutes and ends now. If midnight passed less than 90 minutes ago,
		// only the part since midnight counts.
		recordOther(System.currentTimeMillis() - 90 * 60 * 1000);
		final List<AppUsageRecord> seen = new ArrayList<AppUsageRecord>();
		AppUsageTracker.getInstance().queryUsageList(10, new AppUsageTracker.Callback() {
			@Override
			public void onResult(boolean methodRet, ArrayList records) {
				seen.addAll(records);
			}
		});
		drain();
		// Only OTHER appears, because the Launcher's own record is stored but dropped from the
		// list.
		assertEquals(1, seen.size());
		assertEquals(OTHER, seen.get(0).getPackageName());
		// Only the time since midnight counts: 90 minutes at most, one at least.
		long minutes = Math.max(1, Math.min(90, (System.currentTimeMillis() - midnight()) / 60000));
		// The duration text is hours:minutes with no padding, so 75 minutes gives 1:15 and 5
		// minutes gives 0:5.
		assertEquals(minutes / 60 + ":" + minutes % 60, seen.get(0).getDurationText());
	}

	/**
	 * Start of today in the default time zone. Milliseconds are not cleared, so the result can lie
	 * up to a second past midnight.
	 */
	private static long midnight() {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		return today.getTimeInMillis();
	}

	@Test
	public void onlyTimeSinceMidnightCountsAndANewDayStartsAfresh() throws Exception {
		// The session began an hour before midnight, so the stored use time must match the time
		// since midnight to within five seconds.
		recordOther(midnight() - 60 * 60 * 1000);
		long sinceMidnight = System.currentTimeMillis() - midnight();
		assertTrue(Math.abs(useTime(OTHER) - sinceMidnight) < 5000);

		// With a stored last-usage date long past, the next markReported starts a new day, and the
		// query below expects every record to be gone.
		RuntimeEnvironment.getApplication().getSharedPreferences("common_prefs", Context.MODE_PRIVATE).edit()
				.putString("usage_last_date", "2000-01-01").commit();
		AppUsageTracker.getInstance().markReported(OTHER);
		drain();
		assertEquals(0, RecordProvider.getInstance().query(new AppUsageRecord()).size());
		// Closes the session that markReported just opened.
		AppUsageTracker.getInstance().stopRecording(new ArrayList<String>(Arrays.asList(OTHER)));
		drain();
	}
}
