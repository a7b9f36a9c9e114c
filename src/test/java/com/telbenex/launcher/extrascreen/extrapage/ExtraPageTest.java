/*
 * Starts the Launcher with the extra page turned on and checks its card list: the default order,
 * the boost, calendar and notes cards, the dropping of Cortana cards, the pet being disabled while
 * its card is present, and the order screen. Cards are chosen by storing DragSettingsItem lists
 * before start. The page is laid out by hand so that every holder exists, and waitFor polls the
 * main looper for cards that load on other threads. startLauncher, layout, card and waitFor are
 * public helpers, and card works only after layout has run.
 */
package com.telbenex.launcher.extrascreen.extrapage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;
import com.telbenex.launcher.cleandar.view.CalendarView;
import com.telbenex.launcher.extrascreen.NotesTest;
import com.telbenex.launcher.extrascreen.extrapage.db.DiaryDbHelper;
import com.telbenex.launcher.extrascreen.extrapage.dragsettings.DragSettingsActivity;
import com.telbenex.launcher.extrascreen.extrapage.dragsettings.DragSettingsItem;
import com.telbenex.launcher.menu.setting.SettingsManager;
import com.cmcm.game.pet.CheetahPet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ExtraPageTest {

	/** Starts the Launcher with the extra page on and the given cards stored (none: the default list). */
	public static ActivityController<Launcher> startLauncher(int... cards) {
		Application app = RuntimeEnvironment.getApplication();
		SettingsManager.getInstance().setBoolean("setting_9", true);
		// When no ids are given nothing is saved, and the Launcher uses its default list.
		if (cards.length > 0) {
			List<DragSettingsItem> items = new ArrayList<DragSettingsItem>();
			for (int card : cards) {
				// Each id becomes an enabled card, in the order passed.
				items.add(new DragSettingsItem(card, true));
			}
			DragSettingsItem.save(app, items);
		}
		ActivityController<Launcher> launcher = Robolectric.buildActivity(Launcher.class).setup();
		layout(launcher.get().getExtraPageView());
		return launcher;
	}

	/** Lays the page out tall enough that every card's holder is made. */
	public static void layout(RecyclerView page) {
		// Idles first so adapter updates posted during setup are applied before measuring.
		shadowOf(Looper.getMainLooper()).idle();
		// A fixed box of 480 by 8000 pixels. The height is far beyond any screen, so RecyclerView
		// binds a holder for every card instead of only the visible ones.
		page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		page.layout(0, 0, 480, 8000);
	}

	public static View card(ActivityController<Launcher> launcher, int position) {
		// findViewHolderForAdapterPosition returns null for a position with no bound holder, so
		// this throws unless layout has run and the position exists.
		return launcher.get().getExtraPageView().findViewHolderForAdapterPosition(position).itemView;
	}

	/** Runs the main looper until the condition holds (cards load on other threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 200 rounds of a 10 ms sleep plus a main-looper idle, roughly two seconds. The
		// final assert fails if the condition still does not hold.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}

	@Test
	public void launcherStartShowsTheDefaultCardsWithoutCortanaOnesWhenUnavailable() {
		// Setting cortana_feature to 0 in the cloud config marks Cortana as unavailable, so
		// Cortana cards are left out.
		RuntimeEnvironment.getApplication().getSharedPreferences("cloud_config", Context.MODE_PRIVATE).edit()
				.putInt("4/launcher_cortana/cortana_feature", 0).commit();
		ActivityController<Launcher> launcher = startLauncher();
		ExtraPageView page = launcher.get().getExtraPageView();
		// The page sits directly inside a FrameLayout.
		assertEquals(FrameLayout.class, page.getParent().getClass());
		assertTrue(ExtraPageHelper.isExtraPageActive(launcher.get()));
		RecyclerView.Adapter adapter = page.getAdapter();
		List<Integer> ids = new ArrayList<Integer>();
		// View types equal card ids, so the list of types gives the card order.
		for (int i = 0; i < adapter.getItemCount(); i++) {
			ids.add(adapter.getItemViewType(i));
		}
		// The default order with Cortana off. Ids 6, 7, 8 and 12, which the next test drops, are
		// absent.
		assertEquals(Arrays.asList(1, 2, 3, 5, 9, 10, 13, 14, 15), ids);
	}

	@Test
	public void boostCardShowsTheMemoryInUseOnTheFirstShow() {
		// A total of 1000 with 600 available leaves 400 in use, which the card shows as 40%.
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.totalMem = 1000;
		memory.availMem = 600;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setMemoryInfo(memory);
		// Only card 1 is stored, so it sits at position 0.
		View boost = card(startLauncher(1), 0);
		assertEquals("40%", ((TextView) boost.findViewById(R.id.boost_value)).getText().toString());
	}

	@Test
	public void cortanaCardsAreDroppedOnlyWhenCortanaIsUnavailable() {
		// Built on its own without a Launcher, so setItems can be checked directly.
		ExtraCardAdapter adapter = new ExtraCardAdapter(RuntimeEnvironment.getApplication());
		List<DragSettingsItem> items = Arrays.asList(new DragSettingsItem(6, true), new DragSettingsItem(7, true),
				new DragSettingsItem(8, true), new DragSettingsItem(12, true), new DragSettingsItem(3, true));
		adapter.setItems(items);
		// Cortana is available until the flag is written, so all five cards are kept.
		assertEquals(5, adapter.getItemCount());
		RuntimeEnvironment.getApplication().getSharedPreferences("cloud_config", Context.MODE_PRIVATE).edit()
				.putInt("4/launcher_cortana/cortana_feature", 0).commit();
		// The same list after cortana_feature is set to 0 keeps only card 3, so the flag is read
		// again on each setItems call.
		adapter.setItems(items);
		assertEquals(1, adapter.getItemCount());
		assertEquals(3, adapter.getItemViewType(0));
	}

	@Test
	public void petIsEnabledOnlyWhileItsCardIsAbsent() {
		ExtraCardAdapter adapter = new ExtraCardAdapter(RuntimeEnvironment.getApplication());
		adapter.createCardHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 13);
		// While card 13 is in the list the pet is disabled; a list without it turns the pet back
		// on.
		adapter.setItems(Arrays.asList(new DragSettingsItem(1, true), new DragSettingsItem(13, true)));
		assertFalse(CheetahPet.isEnabled());
		adapter.setItems(Arrays.asList(new DragSettingsItem(1, true), new DragSettingsItem(3, true)));
		assertTrue(CheetahPet.isEnabled());
	}

	@Test
	public void noteSavedInTheEditorShowsOnTheCardWhenTheLauncherResumes() throws Exception {
		// Only card 5, the notes card, is stored.
		final ActivityController<Launcher> launcher = startLauncher(5);
		final View notes = card(launcher, 0);
		// The notes card loads on another thread, so the test waits until its empty view shows.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return notes.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE;
			}
		});
		notes.findViewById(R.id.ll_create).performClick();
		Intent open = shadowOf(launcher.get()).getNextStartedActivity();
		// The card's create button opened the editor; saveNote writes the note and waits for the
		// background write.
		NotesTest.saveNote(open, "call mum");

		// No result reaches the Launcher, so pausing and resuming it is what makes the card
		// reload.
		launcher.pause().resume();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return notes.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE;
			}
		});
		RecyclerView list = (RecyclerView) notes.findViewById(R.id.note_book_list);
		// The card's inner list also has to be laid out before its children exist.
		layout(list);
		assertEquals("call mum", ((TextView) list.getChildAt(0).findViewById(R.id.note_content)).getText().toString());
	}

	@Test
	public void todayShowsOnOtherMonthsAndGoesBackToNow() {
		// Only card 3, the calendar card, is stored.
		View calendarCard = card(startLauncher(3), 0);
		TextView today = (TextView) calendarCard.findViewById(R.id.extra_calendar_today);
		CalendarView calendar = (CalendarView) calendarCard.findViewById(R.id.extra_calendar_view);
		// The today button stays hidden while the current month is shown.
		assertEquals(View.INVISIBLE, today.getVisibility());
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		// Moving one month ahead shows the button, and clicking it returns to now and hides it
		// again.
		calendar.setDate(next, 1);
		assertEquals(View.VISIBLE, today.getVisibility());
		today.performClick();
		assertEquals(View.INVISIBLE, today.getVisibility());
	}

	@Test
	public void editCardOpensTheOrderScreenAndTheSavedOrderShows() {
		// Cards 10, 3 and 5 in that order, so the edit button is looked up on card 10 at position
		// 0.
		ActivityController<Launcher> launcher = startLauncher(10, 3, 5);
		card(launcher, 0).findViewById(R.id.extra_list_card__edit).performClick();
		Intent open = shadowOf(launcher.get()).getNextStartedActivity();
		assertEquals(DragSettingsActivity.class.getName(), open.getComponent().getClassName());
		// The order screen is not driven; the new order is saved directly: 5, then 10, with 3
		// disabled.
		DragSettingsItem.save(launcher.get(), Arrays.asList(new DragSettingsItem(5, true), new DragSettingsItem(10, true),
				new DragSettingsItem(3, false)));

		// On resume the page reloads the stored order. The disabled card is dropped, leaving 2
		// cards with 5 first.
		launcher.pause().resume();
		RecyclerView.Adapter adapter = launcher.get().getExtraPageView().getAdapter();
		assertEquals(2, adapter.getItemCount());
		assertEquals(5, adapter.getItemViewType(0));
	}

	@Test
	public void notesCardShowsTheThreeNewestByTag() throws Exception {
		// Rows are written straight into the diary database before the Launcher starts.
		SQLiteDatabase db = new DiaryDbHelper(RuntimeEnvironment.getApplication(), "Diary.db", null, 1).getWritableDatabase();
		// Tags are inserted out of order. The card must show the three highest, 400, 300 and 200,
		// in descending order.
		for (String tag : new String[] {"100", "400", "200", "300"}) {
			ContentValues note = new ContentValues();
			note.put("content", "note " + tag);
			// Every row has the same date, so only the tag decides the order.
			note.put("date", "2026-12-16 10:00");
			note.put("tag", tag);
			db.insert("Diary", null, note);
		}
		final View notes = card(startLauncher(5), 0);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return notes.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE;
			}
		});
		RecyclerView list = (RecyclerView) notes.findViewById(R.id.note_book_list);
		// Four rows but three shown: note 100, which has the lowest tag, is left out.
		assertEquals(3, list.getAdapter().getItemCount());
		layout(list);
		assertEquals("note 400", ((TextView) list.getChildAt(0).findViewById(R.id.note_content)).getText().toString());
		assertEquals("note 200", ((TextView) list.getChildAt(2).findViewById(R.id.note_content)).getText().toString());
	}
}
