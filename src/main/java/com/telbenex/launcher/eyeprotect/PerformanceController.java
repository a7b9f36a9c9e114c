/*
 * Connects a performance settings row to one stored boolean. register sets the switch from the
 * saved value, and notifyChanged saves the new one.
 */
package com.telbenex.launcher.eyeprotect;

import com.telbenex.launcher.menu.setting.SettingsManager;
import com.telbenex.launcher.menu.setting.provider.PerformanceDataProvider;

/**
 * Shows the performance row's stored switch (optimize on plug in/out) and stores each change.
 */
public class PerformanceController {
	private static final PerformanceController INSTANCE = new PerformanceController();

	public static PerformanceController getInstance() {
		return INSTANCE;
	}

	private static String key(PerformanceDataProvider item) {
		// For example, an item with itemId 3 reads and writes "setting_3".
		return "setting_" + item.itemId;
	}

	public void register(PerformanceDataProvider item) {
		// Off until a value is stored.
		item.getViewHolder().switchView.setChecked(SettingsManager.getInstance().getBoolean(key(item), false));
	}

	public void notifyChanged(PerformanceDataProvider item) {
		SettingsManager.getInstance().setBoolean(key(item), (Boolean) item.getValue());
	}
}
