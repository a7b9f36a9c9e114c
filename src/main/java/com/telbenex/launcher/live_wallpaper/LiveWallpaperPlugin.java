package com.telbenex.launcher.live_wallpaper;

import com.telbenex.launcher.plugin.PluginInfo;
import com.telbenex.launcher.plugin.PluginRuntime;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A live-wallpaper plug-in, known by its package; its config lies in its plug-in folder.
 */
public class LiveWallpaperPlugin extends PluginRuntime {

	public LiveWallpaperPlugin(String packageName) {
		super(0);
		info = new PluginInfo(packageName);
	}

	/** The plug-in's config.json, or an empty stream when it has none. */
	public InputStream openConfigStream() {
		try {
			return new FileInputStream(new File(getPluginDir(), "config.json"));
		} catch (IOException e) {
			return new ByteArrayInputStream(new byte[0]);
		}
	}
}
