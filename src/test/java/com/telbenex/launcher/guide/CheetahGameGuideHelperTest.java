/*
 * Drives the dialog the launcher shows when the user returns to it from another app. setUp serves
 * game-data JSON from a GameTestServer under "game_data_base_url", with a cover URL on the same
 * server, switches the feature on in cloud config and saves one config entry. leaveAndComeBack
 * picks a dialog type, stops the launcher, waits for the cover, brings the launcher back and
 * returns the latest dialog. The tests check the dialog class for each type, how it plays or
 * closes, that it yields to a dialog holding DialogManager's slot, and how scenes are matched by
 * hour.
 */
package com.telbenex.launcher.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.extra.u1427u2071;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;
import com.telbenex.launcher.dialog.DialogManager;
import com.telbenex.launcher.game.GameTestServer;
import com.telbenex.launcher.game.cheetah.CheetahGameDialog;
import com.telbenex.launcher.game.cheetah.CheetahGameHalfScreenBDialog;
import com.telbenex.launcher.game.cheetah.CheetahGameHalfScreenDialog;
import com.telbenex.launcher.game.cheetah.CheetahGameHelper;
import com.telbenex.launcher.game.cheetah.gallery.CheetahGameHalfScreenCDialog;
import com.telbenex.launcher.h5game.H5GameActivity;
import com.telbenex.launcher.insertpage.model.GameConfigBean;
import com.telbenex.launcher.insertpage.model.InsertConfigManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CheetahGameGuideHelperTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private GameTestServer server;
	private String cover;
	private ActivityController<Launcher> launcher;

	@Before
	public void setUp() throws Exception {
		// The reply must contain the server's own cover URL, so the server starts with an empty
		// body and the reply is set once serve has stored that URL.
		server = new GameTestServer("");
		server.serve("game_data_base_url", "/data");
		cover = app.getSharedPreferences("servers", 0).getString("game_data_base_url", "") + "/cover.gif";
		// One main game (id 1), one in hotgame_list (id 2) and one in half_screen (id 3), all
		// sharing the same cover.
		server.reply = "{\"coverUrl\":\"" + cover + "\",\"html5_game_url\":\"http://g/1\",\"game_id\":\"1\","
				+ "\"hotgame_list\":[{\"coverUrl\":\"" + cover + "\",\"html5_game_url\":\"http://g/2\",\"game_id\":\"2\"}],"
				+ "\"half_screen\":[{\"coverUrl\":\"" + cover + "\",\"html5_game_url\":\"http://g/3\",\"game_id\":\"3\"}]}";
		// Switches the feature on in cloud config and sets first_start to 0.
		app.getSharedPreferences("cloud_config", 0).edit().putBoolean("9/exit_from_app_content/switch", true)
				.putInt("9/exit_from_app_content/first_start", 0).commit();
		// Saves one cheetcare_list entry with pid 21, start "24" and end "0".
		InsertConfigManager.saveInsertConfigData(app, new JSONObject(
				"{\"cheetcare_list\":[{\"id\":1,\"pid\":21,\"cid\":5,\"st_time\":\"24\",\"end_time\":\"0\"}]}"), false);
		// The delete here and the exists() poll in leaveAndComeBack use the same chained lookup on
		// cover, so a result left by an earlier test cannot end that wait early.
		u1427u2071.ˆˎ(app).ˆˎ(cover).delete();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Leaves the launcher for another app, waits for the game data and its cover, and comes back. */
	private Dialog leaveAndComeBack(int dialogType) throws Exception {
		// The type is stored before the launcher is built; the tests use 1 to 4 for the full,
		// half-screen, B and gallery dialogs.
		app.getSharedPreferences("common_prefs", 0).edit().putInt("channel_cheetah_type", dialogType).commit();
		launcher = Robolectric.buildActivity(Launcher.class).setup();
		// The launcher stays stopped while waitFor polls, so the data and cover are in place
		// before it comes back.
		launcher.pause().stop();
		GameTestServer.waitFor(() -> u1427u2071.ˆˎ(app).ˆˎ(cover).exists());
		// restart, start and resume bring the launcher back, and the idle then lets the guide show
		// its dialog.
		launcher.restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		// getLatestDialog returns null when no dialog was shown, which the slot test relies on.
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void theFullDialogPlaysTheGame() throws Exception {
		Dialog dialog = leaveAndComeBack(1);
		assertTrue(dialog instanceof CheetahGameDialog);
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.tv_play).performClick();
		Intent game = shadowOf(app).getNextStartedActivity();
		assertEquals(H5GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("http://g/1", game.getStringExtra("url"));
		// Play both starts H5GameActivity with the main game's url and dismisses the dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void homeClosesTheHalfScreenDialog() throws Exception {
		Dialog dialog = leaveAndComeBack(2);
		assertTrue(dialog instanceof CheetahGameHalfScreenDialog);
		assertTrue(dialog.isShowing());
		// An ACTION_MAIN new intent, the one the home button delivers, dismisses the half-screen
		// dialog.
		launcher.newIntent(new Intent(Intent.ACTION_MAIN));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void typeThreeShowsTheBDialog() throws Exception {
		assertTrue(leaveAndComeBack(3) instanceof CheetahGameHalfScreenBDialog);
	}

	@Test
	public void typeFourShowsTheGalleryDialog() throws Exception {
		assertTrue(leaveAndComeBack(4) instanceof CheetahGameHalfScreenCDialog);
	}

	@Test
	public void theGuideGivesWayToADialogHoldingTheSlot() throws Exception {
		// The slot taken by show(1, 2000, ...) is released in finally so it cannot carry into
		// other tests; while it is held, the guide shows no dialog.
		assertEquals(DialogManager.ShowResult.SHOWN, DialogManager.getInstance(app).show(1, 2000, () -> true));
		try {
			assertNull(leaveAndComeBack(1));
		} finally {
			DialogManager.getInstance(app).cancel(1, 2000);
		}
	}

	@Test
	public void theGuidesResetKeepsTheShownCount() {
		// After one markDialogDismissed, hasReachedMaxTimes is true; reset must empty the game
		// data JSON and leave that count alone.
		CommonPrefs.getInstance().markDialogDismissed();
		CommonPrefs.getInstance().putGameDataJson("{}");
		new CheetahGameGuideHelper().reset();
		assertTrue(CheetahGameHelper.hasReachedMaxTimes());
		assertEquals("", CommonPrefs.getInstance().getGameDataJson());
	}

	@Test
	public void theExactSceneWinsAndTheNearestIsTheFallback() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// later spans two to three hours from now, wrapped with % 24 (at hour 23 it is "1" to
		// "2"), so it never holds the current hour, while allDay runs from "0" to "23:59".
		GameConfigBean later = config((hour + 2) % 24 + "", (hour + 3) % 24 + "");
		GameConfigBean allDay = config("0", "23:59");
		CheetahGameGuideHelper helper = new CheetahGameGuideHelper();
		// allDay holds the current hour, so it is the exact scene and wins over later.
		assertSame(allDay, helper.findExactScene(Arrays.asList(later, allDay), 21).config);
		// With only later in the list, the exact search returns a result that is not direct.
		assertFalse(helper.findExactScene(Arrays.asList(later), 21).isDirect);
		// The nearest search falls back to later when given 21 but returns no config when given
		// 22.
		assertSame(later, helper.findNearestScene(Arrays.asList(later), 21).config);
		assertNull(helper.findNearestScene(Arrays.asList(later), 22).config);
	}

	private static GameConfigBean config(String start, String end) {
		// Every config gets pid 21, the value the scene lookups are given except the last, which
		// passes 22 and gets no config.
		return new GameConfigBean.Builder().setPid(21).setStartTime(start).setEndTime(end).setShowTime(0)
				.setLoseTime(Long.MAX_VALUE).build();
	}
}
