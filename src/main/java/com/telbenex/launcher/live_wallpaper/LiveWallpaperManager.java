package com.telbenex.launcher.live_wallpaper;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.telbenex.launcher.widget.LiveWallpaperView;

/**
 * The live wallpapers bound to views by index: which one is active and which are running. The
 * wallpaper renderers themselves are not part of this app.
 */
public class LiveWallpaperManager {
	private final SparseArray<LiveWallpaperView> mViews = new SparseArray<LiveWallpaperView>();
	private final SparseBooleanArray mRunning = new SparseBooleanArray();
	private String mCurrentWallpaper = "";
	private int mActiveIndex = -1;
	private boolean mLoaded;
	private String mConfigPath;
	private String mPackageName;

	/** The newest plug-in interface this launcher hosts; a plug-in names the one it needs. */
	public static final int HOST_VERSION = 1;

	public static boolean isHostVersionSupported(int requiredVersion) {
		return requiredVersion <= HOST_VERSION;
	}

	/** Drops the applied wallpaper and the plug-in it came from. */
	public void reset() {
		mCurrentWallpaper = "";
		mConfigPath = null;
		mPackageName = null;
		mLoaded = false;
	}

	/** The config of the plug-in wallpaper to apply. */
	public void setConfigPath(String configPath) {
		mConfigPath = configPath;
	}

	public void setPackageName(String packageName) {
		mPackageName = packageName;
	}

	/** Makes the plug-in's wallpaper the current one and loads it; source 4 is a plug-in. The bound views show and run it. */
	public void applyWallpaper(int source) {
		setCurrentWallpaper(mConfigPath);
		load();
		for (int i = 0; mLoaded && i < mViews.size(); i++) {
			mViews.valueAt(i).attachWallpaper(mViews.keyAt(i));
			mViews.valueAt(i).startWallpaper();
		}
	}

	/** "" when none is applied. */
	public void setCurrentWallpaper(String wallpaper) {
		mCurrentWallpaper = wallpaper;
	}

	public void bindView(LiveWallpaperView view, int index) {
		mViews.put(index, view);
	}

	public void setActiveIndex(int index) {
		mActiveIndex = index;
	}

	public void release(int index) {
		mViews.remove(index);
		mRunning.delete(index);
		if (mActiveIndex == index) {
			mActiveIndex = -1;
		}
	}

	public void resume(int index) {
		if (mViews.get(index) != null) {
			mRunning.put(index, true);
		}
	}

	public void pause(int index) {
		mRunning.delete(index);
	}

	public boolean isRunning(int index) {
		return mRunning.get(index);
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	/** Loads the current wallpaper; an empty one loads nothing. */
	void load() {
		mLoaded = mCurrentWallpaper.length() > 0;
	}
}
