/*
 * Connects the notification settings row to stored settings. register sets both switches from the
 * saved values. notifyChanged saves the new value of the switch that changed.
 */
package com.telbenex.launcher.eyeprotect;

import com.telbenex.launcher.menu.setting.SettingsManager;
import com.telbenex.launcher.menu.setting.provider.NotificationSwitchData;
import com.telbenex.launcher.notification.shortcutbar.ShortcutBarState;

/**
 * Shows the notification row's two stored switches and stores each change.
 */
public class NotificationController {
	private static final NotificationController INSTANCE = new NotificationController();

	public static NotificationController getInstance() {
		return INSTANCE;
	}

	public void register(NotificationSwitchData item) {
		item.getViewHolder().showStatusBarSwitch.setChecked(ShortcutBarState.isShown());
		item.getViewHolder().pushSwitch.setChecked(
				SettingsManager.getInstance().getBoolean(ShortcutBarState.KEY_PUSH_NOTIFICATION, true));
	}

	public void notifyChanged(NotificationSwitchData item) {
		// Any click type other than show-status-bar is saved under the push key.
		String key = item.getClickType() == NotificationSwitchData.NotificationClickType.ITEM_TYPE_SWITCH_SHOW_STATUS_BAR
				? ShortcutBarState.KEY_SHOW_SHORTCUT_BAR : ShortcutBarState.KEY_PUSH_NOTIFICATION;
		SettingsManager.getInstance().setBoolean(key, (Boolean) item.getValue());
	}
}
