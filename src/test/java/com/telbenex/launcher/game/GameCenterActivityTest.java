/*
 * Tests the game center against a GameTestServer that answers the list request with GAMES. setUp
 * starts the server and points "game_center_base_url" at its "/play-center/getlist" path, and
 * tearDown stops it. The main test walks from leaving an H5GameActivity to the center, plays a
 * card, and accepts the back dialog, which adds the shortcut through a bound
 * LauncherManagerService. The other tests cover the retry view after an unparsable reply,
 * GameCenterHelper.isAvailable and the list URL format.
 */
package com.telbenex.launcher.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.telbenex.launcher.ILauncherManager;
import com.telbenex.launcher.R;
import com.telbenex.launcher.h5game.H5GameActivity;
import com.telbenex.launcher.manager.LauncherManagerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameCenterActivityTest {
	/**
	 * Three games with "hasMore" 0, the third flagged "diff_game"; the tests expect the list
	 * adapter to report 5 rows for them.
	 */
	private static final String GAMES = "{\"hasMore\":0,\"conf_list\":["
			+ "{\"url\":\"http://g/1\",\"cover_url\":\"c1\",\"id\":\"11\"},"
			+ "{\"url\":\"http://g/2\",\"cover_url\":\"c2\",\"id\":\"12\"},"
			+ "{\"url\":\"http://g/3\",\"cover_url\":\"c3\",\"id\":\"13\",\"diff_game\":\"1\"}]}";
	private GameTestServer server;

	@Before
	public void setUp() throws Exception {
		server = new GameTestServer(GAMES);
		server.serve("game_center_base_url", "/play-center/getlist");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void leavingAGameOpensTheGameCenterWhoseCardsPlayAndWhoseBackOffersTheIcon() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		H5GameActivity.setSource("from_game_guide");
		// The source "from_game_guide" is set before the start, and backing out of the game must
		// pass it on as the center intent's "From" extra.
		H5GameActivity.start(app, "http://g/0", "10", false, false);
		H5GameActivity game = Robolectric.buildActivity(H5GameActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		game.onBackPressed();
		Intent center = shadowOf(game).getNextStartedActivity();
		assertEquals("from_game_guide", center.getStringExtra("From"));

		// A real LauncherManagerService binder is registered for bindService, so the shortcut
		// added by the back dialog can be checked with hasCustomItem.
		ILauncherManager manager = ILauncherManager.Stub.fromBinder(
				Robolectric.setupService(LauncherManagerService.class).onBind(null));
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, LauncherManagerService.class), (android.os.IBinder) manager);
		final GameCenterActivity activity = Robolectric.buildActivity(GameCenterActivity.class, center).setup().get();
		final ListView list = activity.findViewById(R.id.pl_games);
		// The list arrives over HTTP off the main thread, so waitFor polls while idling the main
		// looper until the adapter holds 5 rows.
		GameTestServer.waitFor(() -> list.getAdapter().getCount() == 5);
		// The first recorded request must carry the list path followed by an apkver query
		// parameter.
		assertTrue(server.requests.get(0).startsWith("/play-center/getlist?apkver="));

		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.left_game).performClick();
		Intent played = shadowOf(activity).getNextStartedActivity();
		assertEquals(H5GameActivity.class.getName(), played.getComponent().getClassName());
		assertEquals("http://g/1", played.getStringExtra("url"));

		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Accepting the dialog adds the GameCenterShortcutInfo custom item and finishes the
		// activity.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(manager.hasCustomItem("com.telbenex.launcher.customitem.GameCenterShortcutInfo"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aFailedLoadShowsTheRetryViewWhichLoadsAgain() throws Exception {
		// A non-JSON body makes the load fail and show the retry view; reply is volatile, so the
		// server thread sees the switch back to GAMES before the retry click.
		server.reply = "not json";
		final GameCenterActivity activity = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
		GameTestServer.waitFor(() -> activity.findViewById(R.id.retry) != null && activity.findViewById(R.id.retry).isShown());
		server.reply = GAMES;
		activity.findViewById(R.id.retry).performClick();
		final ListView list = activity.findViewById(R.id.pl_games);
		GameTestServer.waitFor(() -> list.getAdapter().getCount() == 5 && list.isShown());
	}

	@Test
	public void theLauncherOffersTheGameCenterIcon() {
		assertTrue(GameCenterHelper.isAvailable());
	}

	@Test
	public void listUrlKeepsItsParameterOrderAndTheDefaultHost() {
		Application app = RuntimeEnvironment.getApplication();
		// Clearing "servers" drops any stored base URL, so buildListUrl uses its default host.
		app.getSharedPreferences("servers", 0).edit().clear().commit();
		String url = GameListUtils.buildListUrl(app, 30, "7");
		// The pattern fixes the order apkver, mcc, aid, p, id; mcc and aid may be empty, and p=30
		// and id=7 come from the arguments.
		assertTrue(url, url.matches("http://gamecenter\\.example/play-center/getlist\\?apkver=\\d+&mcc=[^&]*&aid=[^&]*&p=30&id=7"));
	}
}
