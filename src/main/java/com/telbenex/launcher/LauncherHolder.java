/*
 * A process-wide singleton that holds the running Launcher, one live wallpaper manager and a
 * wallpaper loader built on that same manager. Its context helpers go through LauncherApplication,
 * so they see no context before the application's onCreate.
 */
package com.telbenex.launcher;

import android.content.Context;
import android.content.res.Resources;

import com.android.volley.RequestQueue;
import com.android.volley.extra.u1427u2071;
import com.telbenex.launcher.live_wallpaper.LiveWallpaperManager;
import com.telbenex.launcher.live_wallpaper.WallpaperLoader;

public class LauncherHolder {
	private static final LauncherHolder sInstance = new LauncherHolder();

	private Launcher mLauncher;
	private final LiveWallpaperManager mLiveWallpaperManager = new LiveWallpaperManager();
	/**
	 * Field initialisers run in declaration order, so the loader receives the manager already
	 * built on the line above; declaring the loader first would hand it null.
	 */
	private final WallpaperLoader mWallpaperLoader = new WallpaperLoader(mLiveWallpaperManager);

	public static LauncherHolder getInstance() {
		return sInstance;
	}

	/** The running home activity, or null when none runs. */
	public Launcher getLauncher() {
		return mLauncher;
	}

	/**
	 * Package-private; Launcher sets it in onCreate and clears it in onDestroy.
	 */
	void setLauncher(Launcher launcher) {
		mLauncher = launcher;
	}

	public LiveWallpaperManager getLiveWallpaperManager() {
		return mLiveWallpaperManager;
	}

	public WallpaperLoader getWallpaperLoader() {
		return mWallpaperLoader;
	}

	public Context getContext() {
		return LauncherApplication.getContext();
	}

	/** The app's one Volley queue, the image loader's. */
	public RequestQueue getRequestQueue() {
		return u1427u2071.ˆˎ(getContext()).ʻˑ();
	}

	/** Whether the device shows a software navigation bar (the system's config_showNavigationBar). */
	public static boolean isNavigationBarShown() {
		Context context = sInstance.getContext();
		// Returns false before the application has been created.
		if (context == null) {
			return false;
		}
		Resources res = context.getResources();
		// getIdentifier returns 0 when the system has no such resource; the id != 0 check keeps
		// getBoolean from throwing on such devices.
		int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
		return id != 0 && res.getBoolean(id);
	}
}
