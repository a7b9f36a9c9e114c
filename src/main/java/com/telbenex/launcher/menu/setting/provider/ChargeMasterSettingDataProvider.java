/*
 * Supplies the charge-master sub-page: one boolean switch row, with 30 as its second argument,
 * titled by the page string.
 */
package com.telbenex.launcher.menu.setting.provider;

import com.telbenex.launcher.R;
import com.telbenex.launcher.menu.setting.item.BooleanSettingItem;
import com.telbenex.launcher.menu.setting.item.SettingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * "charge_master_setting_data": the charging screen switch.
 */
public class ChargeMasterSettingDataProvider implements ISubSettingProvider {

	@Override
	public List<SettingItem> getItems() {
		List<SettingItem> items = new ArrayList<SettingItem>();
		// A new list and a new item are built on each call, so no row state is shared between
		// pages.
		items.add(new BooleanSettingItem(R.string.setting_charge_master_switch, 30));
		return items;
	}

	@Override
	public int getTitle() {
		return R.string.setting_charge_master;
	}
}
