/*
 * Checks SubSettingProviderFactory. Each of the six known keys yields a provider with at least one
 * item, and an unknown key yields null. The display provider's first item is a
 * NotificationSwitchData, every eye-protect item is an EyeProtectSettingItem, and the second pet
 * item has type 1002.
 */
package com.telbenex.launcher.menu.setting.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telbenex.launcher.menu.setting.item.EyeProtectSettingItem;
import com.telbenex.launcher.menu.setting.item.SettingItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubSettingProviderFactoryTest {

	@Test
	public void eachKeyGivesItsProviderAndUnknownKeysNone() throws Exception {
		String[] keys = {"other_setting_data", "display_setting_data", "charge_master_setting_data",
				"cheetah_pet_more_data", "newfolder_setting_data", "eye_protect_setting_data"};
		for (String key : keys) {
			// The key is passed as the assertion message so that a failure names the provider.
			assertTrue(key, SubSettingProviderFactory.create(key).getItems().size() > 0);
		}
		// An unknown key gives null rather than an empty provider, so callers must check for it.
		assertNull(SubSettingProviderFactory.create("unknown"));
		assertTrue(SubSettingProviderFactory.create("display_setting_data").getItems().get(0) instanceof NotificationSwitchData);
		for (SettingItem item : SubSettingProviderFactory.create("eye_protect_setting_data").getItems()) {
			assertTrue(item instanceof EyeProtectSettingItem);
		}
		assertEquals(1002, SubSettingProviderFactory.create("cheetah_pet_more_data").getItems().get(1).getType());
	}
}
