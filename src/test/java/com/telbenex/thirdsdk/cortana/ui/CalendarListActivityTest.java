/*
 * Tests the calendar schedule screen against an in-memory events table registered under the
 * calendar provider's authority. addEvent writes one-hour events through the content resolver. The
 * test adds one past and two future events and launches the screen through
 * CalendarListActivity.launch. It then builds the started intent, idles the main looper, and
 * checks the row count and the first row's title. The rows exist as child views only after the
 * list is measured and laid out.
 */
package com.telbenex.thirdsdk.cortana.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract.Events;
import android.support.v7.widget.RecyclerView;

import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.CortanaTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarListActivityTest {

	/** The system calendar's events table, which Robolectric lacks. */
	public static class CalendarProvider extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path makes the database live in memory, so it goes away with the provider.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, title TEXT, dtstart INTEGER, dtend INTEGER, eventLocation TEXT)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The URI is ignored, so every query reads the one events table with the caller's
			// projection, selection and order.
			return db.query("events", projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The new row id is appended to the request URI, the usual form of a single-row
			// content URI.
			return ContentUris.withAppendedId(uri, db.insert("events", null, values));
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	private static void addEvent(Application app, String title, long start) {
		ContentValues values = new ContentValues();
		values.put(Events.TITLE, title);
		values.put(Events.DTSTART, start);
		values.put(Events.DTEND, start + 3600000L);
		app.getContentResolver().insert(Events.CONTENT_URI, values);
	}

	@Test
	public void theScheduleListsTheComingEvents() {
		Application app = RuntimeEnvironment.getApplication();
		// Registered under com.android.calendar, the authority of Events.CONTENT_URI, so both
		// addEvent's and the screen's calls land in this table.
		Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
		long now = System.currentTimeMillis();
		addEvent(app, "Yesterday", now - 86400000L);
		addEvent(app, "Dentist", now + 86400000L);
		addEvent(app, "Meeting", now + 3600000L);
		CortanaTestSupport.grantPermissions();

		CalendarListActivity.launch(app);
		CalendarListActivity activity = Robolectric.buildActivity(CalendarListActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView rows = activity.findViewById(R.id.calendar_list);
		// The past event is left out and the two coming ones remain.
		assertEquals(2, rows.getAdapter().getItemCount());
		// RecyclerView creates its child views during layout. Measuring with spec 0 and laying out
		// at 480 by 800 gives getChildAt(0) a row, which should be Meeting, one hour ahead, before
		// Dentist, one day ahead.
		rows.measure(0, 0);
		rows.layout(0, 0, 480, 800);
		assertEquals("Meeting", ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.row_title)).getText().toString());
	}
}
