/*
 * Supplies the new-folder sub-page: one boolean switch row, with 31 as its second argument, and
 * its title.
 */
package com.telbenex.launcher.menu.setting.provider;

import com.telbenex.launcher.R;
import com.telbenex.launcher.menu.setting.item.BooleanSettingItem;
import com.telbenex.launcher.menu.setting.item.SettingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * "newfolder_setting_data": the folder recommendations switch.
 */
public class NewFolderSettingDataProvider implements ISubSettingProvider {

	@Override
	public List<SettingItem> getItems() {
		List<SettingItem> items = new ArrayList<SettingItem>();
		items.add(new BooleanSettingItem(R.string.setting_new_folder_switch, 31));
		return items;
	}

	@Override
	public int getTitle() {
		return R.string.setting_new_folder;
	}
}
