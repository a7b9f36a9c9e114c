package com.telbenex.launcher.notification.shortcutbar;

import com.telbenex.launcher.menu.setting.SettingsManager;

/**
 * Whether the shortcut bar shows in the notification area: the display page's switch, on until the
 * user turns it off.
 */
public class ShortcutBarState {
	public static final String KEY_SHOW_SHORTCUT_BAR = "show_shortcut_bar";
	public static final String KEY_PUSH_NOTIFICATION = "push_notification";

	public static boolean isShown() {
		return SettingsManager.getInstance().getBoolean(KEY_SHOW_SHORTCUT_BAR, true);
	}
}
