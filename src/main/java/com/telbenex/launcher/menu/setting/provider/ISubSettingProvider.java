package com.telbenex.launcher.menu.setting.provider;

import com.telbenex.launcher.menu.setting.item.SettingItem;

import java.util.List;

/**
 * The rows and the title of one settings sub-page, made by SubSettingProviderFactory from a key.
 */
public interface ISubSettingProvider {
	List<SettingItem> getItems();

	int getTitle();
}
