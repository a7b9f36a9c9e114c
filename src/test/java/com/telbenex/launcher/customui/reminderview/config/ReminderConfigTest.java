/*
 * Checks ReminderConfig against values written straight into the cloud_config shared preferences:
 * the bubble switch, the weighted app list and per-app show counts. Each test writes through the
 * cloud() editor and commits before reading, and ReminderConfig picks the value up on its next
 * call.
 */
package com.telbenex.launcher.customui.reminderview.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReminderConfigTest {

	/**
	 * Editor over the same cloud_config file ReminderConfig reads from; callers commit before
	 * asserting because the reads follow at once.
	 */
	private static SharedPreferences.Editor cloud() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("cloud_config", Context.MODE_PRIVATE).edit();
	}

	@Test
	public void theCloudSwitchDecidesTheBubbleLongAfterTheInstall() {
		assertFalse(ReminderConfig.canShowReminder());
		cloud().putBoolean("9/Icon_bubble/switch", true).commit();
		assertTrue(ReminderConfig.canShowReminder());
	}

	@Test
	public void theAppsAreKeptByWeightAndTheirShowsCounted() throws Exception {
		// Entries are name-weight pairs split on semicolons; the expected order maps to weights 5,
		// 3, 2, so the list comes back sorted by weight, highest first.
		cloud().putString("9/Icon_bubble/app_name", "mail-2;maps-5;news-3").commit();
		JSONArray apps = ReminderConfig.getConfigJson().getJSONArray("appsinfo");
		assertEquals("maps", apps.getJSONObject(0).getString("appname"));
		assertEquals("news", apps.getJSONObject(1).getString("appname"));
		assertEquals("mail", apps.getJSONObject(2).getString("appname"));

		ReminderConfig.recordAppShown("news");
		// After sorting, news sits at index 1, so its showcount rising to 1 shows that
		// recordAppShown matched the entry by name.
		assertEquals(1, ReminderConfig.getConfigJson().getJSONArray("appsinfo").getJSONObject(1).getInt("showcount"));
		assertEquals(180000L, ReminderConfig.getIntervalTime());
	}

	@Test
	public void anAppWithoutAWeightOrAnEmptySlotLeavesTheOthers() throws Exception {
		// Both the empty slot and the weightless maps entry are dropped, leaving news (3) ahead of
		// mail (2).
		cloud().putString("9/Icon_bubble/app_name", "mail-2;;maps;news-3").commit();
		JSONArray apps = ReminderConfig.getConfigJson().getJSONArray("appsinfo");
		assertEquals(2, apps.length());
		assertEquals("news", apps.getJSONObject(0).getString("appname"));
		assertEquals("mail", apps.getJSONObject(1).getString("appname"));
	}
}
