package com.telbenex.launcher;

/** The app's edition and feature flags. */
public class AppConfig {
	private static final AppConfig sInstance = new AppConfig();

	// Edition flags of the standard build: ads shown, no restricted or home mode, app not blocked.
	private final boolean mAdsDisabled = false;
	private final boolean mRestricted = false;
	private final boolean mAppBlocked = false;
	private final boolean mHomeMode = false;
	private final boolean mSearchEnabled = false;
	private final boolean mFeatureEnabled = false;
	private final boolean mGameFullScreen = false;

	public static AppConfig getInstance() {
		return sInstance;
	}

	/** Licence check: nothing is sold in this build, so no user is Pro. */
	public boolean isProUser() {
		return false;
	}

	/** Licence check: nothing is sold in this build, so no user bought the forever licence. */
	public boolean isBuyForeverUser() {
		return false;
	}

	public boolean isAdsDisabled() {
		return mAdsDisabled;
	}

	public boolean isRestricted() {
		return mRestricted;
	}

	public boolean isAppBlocked() {
		return mAppBlocked;
	}

	public boolean isHomeMode() {
		return mHomeMode;
	}

	public boolean isSearchEnabled() {
		return mSearchEnabled;
	}

	public boolean isFeatureEnabled() {
		return mFeatureEnabled;
	}

	public boolean isGameFullScreen() {
		return mGameFullScreen;
	}
}
