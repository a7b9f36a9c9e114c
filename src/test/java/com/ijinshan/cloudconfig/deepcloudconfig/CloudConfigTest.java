package com.ijinshan.cloudconfig.deepcloudconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.telbenex.launcher.LauncherApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudConfigTest {

	@Test
	public void answersFromLocalSettingsElseTheCallersDefault() {
		LauncherApplication.getContext().getSharedPreferences("cloud_config", Context.MODE_PRIVATE).edit()
				.putInt("9/Icon_bubble/interval", 7)
				.putString("9/wea_notice/type", "1,2")
				.putBoolean("4/launcher_cortana/cortana_feature", false)
				.commit();

		assertEquals(7, CloudConfig.getIntValue(9, "Icon_bubble", "interval", 3));
		assertEquals("1,2", CloudConfig.getStringValue(9, "wea_notice", "type", ""));
		assertFalse(CloudConfig.getBooleanValue(4, "launcher_cortana", "cortana_feature", true));

		// Unset keys, and the same section and key under another function id, give the default.
		assertEquals(3, CloudConfig.getIntValue(9, "Icon_bubble", "show_time", 3));
		assertEquals(5, CloudConfig.getIntValue(4, "Icon_bubble", "interval", 5));
		assertEquals("", CloudConfig.getStringValue(9, "wea_notice", "starttime", ""));
		assertTrue(CloudConfig.getBooleanValue(9, "launcher_weather_rotation", "switch", true));
	}
}
