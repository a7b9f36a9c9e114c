/*
 * Builds the list of entries for the other-settings page once, on first request, from two parallel
 * arrays of title resources and type ids, and drops some entries depending on configuration.
 * getItems calls loadItems only while the list is empty and afterwards returns the same list
 * object.
 */
package com.telbenex.launcher.menu.setting.provider;

import com.telbenex.launcher.AppConfig;
import com.telbenex.launcher.R;
import com.telbenex.launcher.game.cheetah.CheetahGameHelper;
import com.telbenex.launcher.menu.setting.item.BooleanSettingItem;
import com.telbenex.launcher.menu.setting.item.SettingItem;

import java.util.ArrayList;
import java.util.List;

public class OtherSettingDataProvider implements ISubSettingProvider {

	private List<SettingItem> items = new ArrayList<SettingItem>();
	private int[] titleResIds = { R.string.settings_extra_page,
			R.string.settings_extra_common_recommendation,
			R.string.setting_greetings,
			R.string.phone_state_call_assistant_text,
			R.string.exit_from_app_cheetahcare_switch,
			R.string.all_apps_native_ad_switch,
			R.string.setting_other_optimize_plug,
			R.string.booster_battery_saver_reminder };
	/**
	 * Parallel to titleResIds: index i of each array describes one entry, so both arrays must keep
	 * the same length and order.
	 */
	private int[] typeIds = { 9, 23, 15, 20, 21, 22, 16, 17 };

	private void loadItems() {
		boolean isSearchEnabled = AppConfig.getInstance().isSearchEnabled();
		int len = this.titleResIds.length;
		for (int i = 0; i < len; i++) {
			// Some entries are hidden depending on the launcher configuration
			if ((!isSearchEnabled)
					|| (this.titleResIds[i] != R.string.setting_show_auto_search)
					&& this.titleResIds[i] != R.string.setting_show_more_app
					&& this.typeIds[i] != 22) {
				if ((this.typeIds[i] == 23)
						&& (!CheetahGameHelper.isCheetahGameEnabled())) {
					continue;
				}
				// Type 16 gets its own row class with a switch and a subtitle, and every other
				// type becomes a plain boolean item.
				if (typeIds[i] == 16) {
					final PerformanceDataProvider performanceSwitch = new PerformanceDataProvider(
							typeIds[i]);
					this.items.add(performanceSwitch);
				} else {
					final BooleanSettingItem other = new BooleanSettingItem(
							this.titleResIds[i], this.typeIds[i]);
					this.items.add(other);
				}
			}
		}
	}

	@Override
	public List<SettingItem> getItems() {
		if ((this.items == null) || (this.items.size() == 0)) {
			loadItems();
		}
		return this.items;
	}

	@Override
	public int getTitle() {
		return R.string.app_setting_other_settings;
	}

}
