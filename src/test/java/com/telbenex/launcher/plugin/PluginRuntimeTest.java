/*
 * Writes a config.json for a plug-in that is not installed and loads it through PluginManager,
 * checking that require_host_version is read as 3. It then builds the plug-in's class loader and
 * reads private fields by reflection. The dex path must be wave.apk inside the plug-in folder, and
 * the optimized folder must lie under that folder.
 */
package com.telbenex.launcher.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telbenex.launcher.live_wallpaper.LiveWallpaperPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PluginRuntimeTest {

	@Test
	public void notInstalledPluginLoadsItsCodeFileWithItsFolders() throws Exception {
		LiveWallpaperPlugin plugin = new LiveWallpaperPlugin("com.example.wave");
		plugin.getPluginDir().mkdirs();
		FileOutputStream config = new FileOutputStream(new File(plugin.getPluginDir(), "config.json"));
		// The none_install type and file_name select a code file stored inside the plug-in folder.
		config.write("{\"data\":{\"package_name\":\"com.example.wave\",\"type\":\"none_install\",\"file_name\":\"wave.apk\",\"require_host_version\":3}}".getBytes("UTF-8"));
		config.close();
		PluginManager.getInstance().loadPluginConfig(plugin.openConfigStream(), plugin);
		assertEquals(3, plugin.getRequireHostVersion());

		plugin.initClassLoader();
		// The fields are read by their names, so renaming classLoader or dexPath breaks this test.
		Field field = PluginRuntime.class.getDeclaredField("classLoader");
		field.setAccessible(true);
		PluginClassLoader loader = (PluginClassLoader) field.get(plugin);
		Field dexPath = PluginClassLoader.class.getDeclaredField("dexPath");
		dexPath.setAccessible(true);
		assertEquals(new File(plugin.getPluginDir(), "wave.apk").getPath(), dexPath.get(loader));
		// The folder is compared by path prefix only.
		assertTrue(plugin.getOptimizedDir().startsWith(plugin.getPluginDir().getPath()));
	}
}
