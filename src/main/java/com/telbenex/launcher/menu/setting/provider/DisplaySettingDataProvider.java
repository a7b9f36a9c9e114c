/*
 * Supplies the display sub-page: one notification switch row, built with argument 0, and the
 * display title, with a new list on each call.
 */
package com.telbenex.launcher.menu.setting.provider;

import com.telbenex.launcher.R;
import com.telbenex.launcher.menu.setting.item.SettingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * "display_setting_data": the notification row (shortcut bar and push notices).
 */
public class DisplaySettingDataProvider implements ISubSettingProvider {

	@Override
	public List<SettingItem> getItems() {
		List<SettingItem> items = new ArrayList<SettingItem>();
		items.add(new NotificationSwitchData(0));
		return items;
	}

	@Override
	public int getTitle() {
		return R.string.setting_display;
	}
}
