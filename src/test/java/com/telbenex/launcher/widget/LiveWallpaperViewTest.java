/*
 * Checks LiveWallpaperView's lifecycle against the shared LiveWallpaperManager. Starting before
 * attachWallpaper does nothing. An attached wallpaper runs at its index and shows the mask.
 * stopWallpaper, detachWallpaper and onRelease each leave that index stopped.
 */
package com.telbenex.launcher.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.live_wallpaper.LiveWallpaperManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperViewTest {

	@Test
	public void wallpaperRunsOnlyWhileAttached() {
		LiveWallpaperManager manager = LauncherHolder.getInstance().getLiveWallpaperManager();
		// An earlier test's home screen may still run a wallpaper at index 0.
		manager.release(0);
		LiveWallpaperView view = new LiveWallpaperView(RuntimeEnvironment.getApplication());
		view.setMaskAlpha(1f);
		view.startWallpaper();
		assertFalse(view.maskShown);
		assertFalse(manager.isRunning(0));

		view.attachWallpaper(3);
		view.startWallpaper();
		assertTrue(view.maskShown);
		assertTrue(manager.isRunning(3));
		view.stopWallpaper();
		assertFalse(manager.isRunning(3));

		view.startWallpaper();
		// Detaching a running wallpaper also stops it and hides the mask, with no stopWallpaper
		// call.
		view.detachWallpaper();
		assertFalse(view.maskShown);
		assertFalse(manager.isRunning(3));

		view.attachWallpaper(3);
		view.startWallpaper();
		view.onRelease();
		assertFalse(manager.isRunning(3));
	}
}
