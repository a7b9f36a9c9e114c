/*
 * Supplies the night-shift page's five rows in display order: main switch, intensity bar, schedule
 * switch, start time and end time. Each row's action picks which view EyeProtectSettingItem
 * builds.
 */
package com.telbenex.launcher.menu.setting.provider;

import com.telbenex.launcher.R;
import com.telbenex.launcher.eyeprotect.EyeProtectItem.ItemAction;
import com.telbenex.launcher.menu.setting.item.EyeProtectSettingItem;
import com.telbenex.launcher.menu.setting.item.SettingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * "eye_protect_setting_data": the night-shift page's rows.
 */
public class EyeProtectSettingDataProvider implements ISubSettingProvider {

	@Override
	public List<SettingItem> getItems() {
		List<SettingItem> items = new ArrayList<SettingItem>();
		items.add(new EyeProtectSettingItem(ItemAction.CLICK_KSWITCH, R.string.cmlocker_eye_protect_on_off, 0));
		items.add(new EyeProtectSettingItem(ItemAction.ADJUST_COLOR_ALPHA_VALUE, R.string.cmlocker_eye_protect_intensity, 0));
		items.add(new EyeProtectSettingItem(ItemAction.CLICK_DURATION_TIME, R.string.eye_protect_schedule, 0));
		// The two time rows share one action; the last argument, 0 here and 1 below, tells start
		// from end. The other rows pass 0, which they do not read.
		items.add(new EyeProtectSettingItem(ItemAction.CLICK_PICKER_TIME, R.string.eye_protect_start_time, 0));
		items.add(new EyeProtectSettingItem(ItemAction.CLICK_PICKER_TIME, R.string.eye_protect_end_time, 1));
		return items;
	}

	@Override
	public int getTitle() {
		return R.string.cmlocker_eye_protect_category_title;
	}
}
