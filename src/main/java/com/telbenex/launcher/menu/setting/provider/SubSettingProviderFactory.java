/*
 * Maps fixed string keys to sub-setting provider classes and creates a new provider for each
 * request by reflection. All registration happens in the static initializer, so the map is
 * complete before create can run.
 */
package com.telbenex.launcher.menu.setting.provider;

import java.util.HashMap;
import java.util.Map;

public class SubSettingProviderFactory {

	private static Map<String, Class<? extends ISubSettingProvider>> providers;

	static {
		providers = new HashMap<String, Class<? extends ISubSettingProvider>>();
		register("other_setting_data", OtherSettingDataProvider.class);
		register("display_setting_data", DisplaySettingDataProvider.class);
		register("charge_master_setting_data",
				ChargeMasterSettingDataProvider.class);
		register("cheetah_pet_more_data", CheetahPetMoreDataProvider.class);
		register("newfolder_setting_data",
				NewFolderSettingDataProvider.class);
		register("eye_protect_setting_data", EyeProtectSettingDataProvider.class);
	}

	private static void register(String name,
			Class<? extends ISubSettingProvider> providerClass) {
		if ((name == null) || (providerClass == null)) {
			// A null name or class is skipped without error, and a repeated name replaces the
			// earlier class.
			return;
		}
		providers.put(name, providerClass);
	}

	public static ISubSettingProvider create(String name)
			throws IllegalAccessException, InstantiationException {
		Class<? extends ISubSettingProvider> providerClass = providers.get(name);
		if (providerClass != null) {
			// Each call builds a new instance through the class's no-argument constructor; an
			// unknown name yields null rather than an exception.
			return providerClass.newInstance();
		}
		return null;
	}
}
