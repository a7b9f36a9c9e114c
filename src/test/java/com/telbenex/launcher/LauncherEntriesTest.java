/*
 * Starts the Launcher and checks where it leads: two menu items that each start another activity,
 * and a live wallpaper applied through the plugin service's binder that runs only while the
 * Launcher is resumed and whose mask is removed when the Launcher is destroyed.
 */
package com.telbenex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telbenex.launcher.aol_player.AolActivity;
import com.telbenex.launcher.live_wallpaper.LiveWallpaperManager;
import com.telbenex.launcher.livewallpaper.glue.ILiveWallpaperAidlInterface;
import com.telbenex.launcher.livewallpaper.glue.ILiveWallpaperCallback;
import com.telbenex.launcher.plugin.LiveWallpaperPluginService;
import com.telbenex.launcher.widget.LiveWallpaperView;
import com.telbenex.thirdsdk.cortana.ui.CortanaRouterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** What the home screen opens and shows beside its widgets: the video screen, the assistant, the live wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class LauncherEntriesTest {

	@Test
	public void menuOpensTheVideoScreen() {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		shadowOf(launcher).clickMenuItem(R.id.menu_video);
		assertEquals(AolActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void menuOpensTheAssistantAsTheLaunchersOwnOpen() {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		shadowOf(launcher).clickMenuItem(R.id.menu_assistant);
		// The assistant route is read from the application's started activities, not the
		// launcher's, and must carry source 1.
		Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CortanaRouterActivity.class.getName(), route.getComponent().getClassName());
		assertEquals(1, route.getIntExtra("source", -1));
	}

	@Test
	public void appliedPluginWallpaperRunsOnTheHomeScreenUntilItPauses() throws Exception {
		ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
		Intent bind = new Intent("com.telbenex.launcher.plugin.action.APPLY_LIVEWALLPAPER");
		// The binder comes straight from the service's onBind, so apply runs in the test's process
		// and its callback is expected before apply returns.
		ILiveWallpaperAidlInterface service = ILiveWallpaperAidlInterface.Stub.asInterface(
				Robolectric.buildService(LiveWallpaperPluginService.class, bind).create().get().onBind(bind));
		// Starts at -1 so a callback that never fires fails the check for 0.
		final int[] result = {-1};
		// The JSON names the wallpaper's package and config file path; code 0 in the callback is
		// what the test treats as applied.
		service.apply("{\"PACKAGE_NAME\":\"com.example.wave\",\"CONFIG_XML_PATH\":\"/sdcard/wave.xml\"}",
				new ILiveWallpaperCallback.Stub() {
					@Override
					public void onResult(int code) {
						result[0] = code;
					}
				});
		assertEquals(0, result[0]);

		// The view is a private field of the Launcher, read by reflection.
		LiveWallpaperView view = ReflectionHelpers.getField(controller.get(), "liveWallpaperView");
		LiveWallpaperManager manager = LauncherHolder.getInstance().getLiveWallpaperManager();
		assertTrue(view.maskShown);
		// Wallpaper 0 runs after apply; pause stops it and resume starts it again.
		assertTrue(manager.isRunning(0));
		controller.pause();
		assertFalse(manager.isRunning(0));
		controller.resume();
		assertTrue(manager.isRunning(0));
		controller.pause().stop().destroy();
		assertFalse(view.maskShown);
	}
}
