/*
 * Tests GameGuideController, a banner over a real launcher. The @Before sets the floating game
 * type to 2 in cloud config, serves "GIF89a" bodies from a GameTestServer as the game image host,
 * builds the launcher and hides its own "game" notice. allDayBanner replaces the banner's hours so
 * the tests run at any time of day; they check that the banner appears, requests its image and
 * closes, and that unusable game ids make show do nothing.
 */
package com.telbenex.launcher.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;

import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;
import com.telbenex.launcher.game.GameTestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameGuideControllerTest {

	private GameTestServer images;
	private ViewGroup root;

	@Before
	public void startLauncher() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("cloud_config", 0).edit()
				.putInt("9/floating_game/type", 2).commit();
		// The default game's GIF is served at the game pictures' host.
		images = new GameTestServer("GIF89a");
		// An empty path makes the base URL the bare server, so the banner's request path reaches
		// the request log unchanged.
		images.serve("game_image_base_url", "");
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		root = launcher.findViewById(R.id.launcher);
		// Between 20:00 and 23:00 the launcher shows its own banner: the floating notice switch takes it away.
		launcher.hideNotice("game");
	}

	@Test
	public void theBannerShowsOverTheLauncherAndItsCloseTakesItAway() throws Exception {
		// The banner's hours are 20:00 to 23:00; this one runs all day.
		GameGuideController banner = allDayBanner();
		banner.show(root);
		// waitFor idles the main looper until the banner's background view is attached under root.
		GameTestServer.waitFor(() -> root.findViewById(R.id.iv_game_float_guide_bg) != null);
		// Stopping the server before reading requests means no handler thread adds to the list
		// while contains runs.
		images.stop();
		assertTrue(images.requests.contains("/care/plane.gif"));
		// With no gameid set, the key is "23", the same id the next test shows to work.
		assertEquals("23", banner.getKey());
		root.findViewById(R.id.iv_close).performClick();
		assertNull(root.findViewById(R.id.iv_game_float_guide_bg));
	}

	@Test
	public void aGameIdThatIsNoNumberOrNotKnownFailsTheLoadAndALaterShowWorks() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		GameGuideController banner = allDayBanner();
		// "plane" is no number and "99" no known game; each show leaves no banner, and the same
		// controller object is reused for every try.
		for (String id : new String[] {"plane", "99"}) {
			app.getSharedPreferences("cloud_config", 0).edit().putString("9/floating_game/gameid", id).commit();
			banner.show(root);
			assertNull(root.findViewById(R.id.iv_game_float_guide_bg));
		}
		app.getSharedPreferences("cloud_config", 0).edit().putString("9/floating_game/gameid", "23").commit();
		// After both failures the same controller still shows once the id is "23".
		banner.show(root);
		GameTestServer.waitFor(() -> root.findViewById(R.id.iv_game_float_guide_bg) != null);
		images.stop();
	}

	/**
	 * Each call returns a new anonymous subclass that changes only getStartTime and getEndTime, to
	 * "0" and "24".
	 */
	private static GameGuideController allDayBanner() {
		return new GameGuideController() {
			@Override
			protected String getStartTime() {
				return "0";
			}

			@Override
			protected String getEndTime() {
				return "24";
			}
		};
	}
}
