package com.telbenex.launcher.extrascreen.ads;

import com.telbenex.launcher.AppConfig;

/** The extra-screen ad switches: on unless the edition disables ads. */
final class AdSwitch {
	static boolean isAdEnabled() {
		return !AppConfig.getInstance().isAdsDisabled();
	}

	static boolean isEnabled() {
		return isAdEnabled();
	}

	static boolean isF1pEnabled() {
		return isAdEnabled();
	}

	static boolean isNoticeEnabled() {
		return isAdEnabled();
	}

	/**
	 * The notice ad may show again once the cloud interval (minutes) has passed since the last
	 * show, and while today's shows are under the cloud count.
	 */
	static boolean isShowAllowed() {
		AdShowPrefs prefs = AdShowPrefs.getInstance();
		long interval = AdCloudConfig.getNoticeInterval() * 60 * 1000L;
		return System.currentTimeMillis() - prefs.getNcLastShowTime() >= interval
				&& prefs.getNcTodayShowCount() < AdCloudConfig.getNoticeTimes();
	}
}
