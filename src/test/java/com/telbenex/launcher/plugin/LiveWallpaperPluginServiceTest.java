/*
 * Binds LiveWallpaperPluginService and sends four apply requests as JSON. Each callback result
 * goes into results, and the test expects 0, 1, 2 and 3 in call order. The requests are a full
 * request that loads the wallpaper, a request without CONFIG_XML_PATH, a plug-in whose config
 * requires host version 99, and a full request while ThemeManager is busy.
 */
package com.telbenex.launcher.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.live_wallpaper.LiveWallpaperManager;
import com.telbenex.launcher.live_wallpaper.LiveWallpaperPlugin;
import com.telbenex.launcher.livewallpaper.glue.ILiveWallpaperAidlInterface;
import com.telbenex.launcher.livewallpaper.glue.ILiveWallpaperCallback;
import com.telbenex.theme.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperPluginServiceTest {
	/**
	 * Shared by every apply callback, so its order is the order in which onResult is called.
	 */
	private final List<Integer> results = new ArrayList<Integer>();

	private void apply(ILiveWallpaperAidlInterface service, String json) throws Exception {
		service.apply(json, new ILiveWallpaperCallback.Stub() {
			@Override
			public void onResult(int result) {
				results.add(result);
			}
		});
	}

	@Test
	public void pluginAppliesItsWallpaperOrGetsTheReason() throws Exception {
		Intent bind = new Intent("com.telbenex.launcher.plugin.action.APPLY_LIVEWALLPAPER");
		ILiveWallpaperAidlInterface service = ILiveWallpaperAidlInterface.Stub.asInterface(
				Robolectric.buildService(LiveWallpaperPluginService.class, bind).create().get().onBind(bind));
		LiveWallpaperManager manager = LauncherHolder.getInstance().getLiveWallpaperManager();

		apply(service, "{\"PACKAGE_NAME\":\"com.example.wave\",\"CONFIG_XML_PATH\":\"/sdcard/wave.xml\"}");
		assertTrue(manager.isLoaded());
		apply(service, "{\"PACKAGE_NAME\":\"com.example.wave\"}");

		LiveWallpaperPlugin newer = new LiveWallpaperPlugin("com.example.newer");
		newer.getPluginDir().mkdirs();
		FileOutputStream config = new FileOutputStream(new File(newer.getPluginDir(), "config.json"));
		// A required host version of 99 is set high so that this plug-in is refused.
		config.write("{\"data\":{\"require_host_version\":99}}".getBytes("UTF-8"));
		config.close();
		apply(service, "{\"PACKAGE_NAME\":\"com.example.newer\",\"CONFIG_XML_PATH\":\"/sdcard/newer.xml\"}");
		// A rejected plug-in leaves the running wallpaper alone.
		assertTrue(manager.isLoaded());

		// The private busy field is set by reflection to make the theme manager look busy; it is
		// reset in finally so that later code sees it idle.
		Field busy = ThemeManager.class.getDeclaredField("busy");
		busy.setAccessible(true);
		busy.set(ThemeManager.getInstance(), true);
		try {
			apply(service, "{\"PACKAGE_NAME\":\"com.example.wave\",\"CONFIG_XML_PATH\":\"/sdcard/wave.xml\"}");
		} finally {
			busy.set(ThemeManager.getInstance(), false);
		}
		assertEquals("[0, 1, 2, 3]", results.toString());
	}
}
