/*
 * Tests CheetahGameHelper's recent-games lists and the order in which its switch and dialog type
 * are read from preferences.
 */
package com.telbenex.launcher.game.cheetah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CheetahGameHelperTest {

	@Test
	public void recentGamesKeepTheFourLatestWithARepeatMovedToTheFront() {
		for (int i = 1; i <= 5; i++) {
			// Records url1 to url5 in turn; with room for four entries, url1 is pushed out.
			CheetahGameHelper.recordAppUsageWithCategory("url" + i, "cover" + i, "id" + i, "0");
		}
		// Recording url3 again moves it to the front instead of adding a duplicate, leaving url3,
		// url5, url4, url2 in all three lists.
		CheetahGameHelper.recordAppUsage("url3", "cover3", "id3");
		assertEquals(Arrays.asList("url3", "url5", "url4", "url2"), CheetahGameHelper.getRecentPackages());
		assertEquals(Arrays.asList("cover3", "cover5", "cover4", "cover2"), CheetahGameHelper.getRecentNames());
		assertEquals(Arrays.asList("id3", "id5", "id4", "id2"), CheetahGameHelper.getRecentLocals());
	}

	@Test
	public void channelSettingsComeBeforeCloudConfig() {
		Context app = RuntimeEnvironment.getApplication();
		// Cloud config alone turns the feature on with type 4.
		app.getSharedPreferences("cloud_config", 0).edit().putBoolean("9/exit_from_app_content/switch", true)
				.putInt("9/exit_from_app_content/type", 4).commit();
		assertTrue(CheetahGameHelper.isCheetahGameEnabled());
		assertEquals(4, CheetahGameHelper.getCheetahGameHalfDialogType());
		// Channel values in "common_prefs" then take over: a switch of 2 reads as disabled and the
		// type becomes 3.
		app.getSharedPreferences("common_prefs", 0).edit().putInt("channel_cheetah_switch", 2)
				.putInt("channel_cheetah_type", 3).commit();
		assertFalse(CheetahGameHelper.isCheetahGameEnabled());
		assertEquals(3, CheetahGameHelper.getCheetahGameHalfDialogType());
	}
}
