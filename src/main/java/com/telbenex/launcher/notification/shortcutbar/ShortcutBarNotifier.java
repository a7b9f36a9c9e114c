package com.telbenex.launcher.notification.shortcutbar;

import android.content.Context;

import com.telbenex.launcher.LauncherApplication;

/**
 * The notification shortcut bar's parts: its weather and reminder parts show while the bar
 * shows, the display setting "show_shortcut_bar", on until the user turns it off.
 */
public class ShortcutBarNotifier {

	static boolean isBarShown() {
		return LauncherApplication.getContext().getSharedPreferences("launcher_settings", Context.MODE_MULTI_PROCESS)
				.getBoolean("show_shortcut_bar", true);
	}

	public static class ShortcutBarWeatherState {
		public static boolean isShown() {
			return isBarShown();
		}
	}

	public static class ShortcutBarReminderState {
		public static boolean isShown() {
			return isBarShown();
		}
	}
}
