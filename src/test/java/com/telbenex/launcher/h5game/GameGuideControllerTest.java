package com.telbenex.launcher.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;

import com.android.volley.extra.u1427u2071;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GameGuideControllerTest {

	@Test
	public void theBannerShowsOverTheLauncherAndItsCloseTakesItAway() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("cloud_config", 0).edit().putInt("9/floating_game/type", 2).commit();
		// The default game's GIF is already in the image cache, so no download is needed.
		File gif = u1427u2071.ˆˎ(app).ˆˎ("http://img.launcher.example/care/plane.gif");
		gif.getParentFile().mkdirs();
		new FileOutputStream(gif).close();
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		ViewGroup root = launcher.findViewById(R.id.launcher);
		// Between 20:00 and 23:00 the launcher shows its own banner: the floating notice switch takes it away.
		launcher.hideNotice("game");
		// The banner's hours are 20:00 to 23:00; this one runs all day.
		GameGuideController banner = new GameGuideController() {
			@Override
			protected String getStartTime() {
				return "0";
			}

			@Override
			protected String getEndTime() {
				return "24";
			}
		};
		banner.show(root);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("23", banner.getKey());
		assertNotNull(root.findViewById(R.id.iv_game_float_guide_bg));
		root.findViewById(R.id.iv_close).performClick();
		assertNull(root.findViewById(R.id.iv_game_float_guide_bg));
	}
}
