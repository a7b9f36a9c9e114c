package com.telbenex.launcher.live_wallpaper;

/** Loads the wallpaper of a kind: TYPE_LIVE loads the current live wallpaper. */
public class WallpaperLoader {
	public static final int TYPE_LIVE = 2;

	private final LiveWallpaperManager mLiveWallpaperManager;

	public WallpaperLoader(LiveWallpaperManager liveWallpaperManager) {
		mLiveWallpaperManager = liveWallpaperManager;
	}

	public void load(int type) {
		if (type == TYPE_LIVE) {
			mLiveWallpaperManager.load();
		}
	}
}
