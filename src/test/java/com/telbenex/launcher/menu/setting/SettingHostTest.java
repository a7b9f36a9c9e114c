/*
 * Opens SettingHost with the other_setting_data key. Clicking the first row's switch stores
 * setting_9, and clicking the performance row's notification control stores setting_16; both keys
 * are read back from SettingsManager.
 */
package com.telbenex.launcher.menu.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.telbenex.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingHostTest {

	@Test
	public void switchRowsOfTheKeysProviderAreStored() {
		SettingHost page = Robolectric.buildActivity(SettingHost.class,
				SettingHost.createSettingIntent(appContext(), "other_setting_data")).setup().get();
		ListView list = (ListView) page.findViewById(R.id.lv_setting_sub);
		// Checking for false first shows that the click is what stores true.
		assertFalse(SettingsManager.getInstance().getBoolean("setting_9", false));
		list.getChildAt(0).findViewById(R.id.switch_view).performClick();
		// The performance row (type 16) goes through PerformanceController.
		page.findViewById(R.id.performance_view).findViewById(R.id.setting_show_notification).performClick();
		// Idling the main looper runs any posted store before the values are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(SettingsManager.getInstance().getBoolean("setting_9", false));
		assertTrue(SettingsManager.getInstance().getBoolean("setting_16", false));
	}

	/**
	 * Returns the Robolectric application as the Context for createSettingIntent.
	 */
	private static android.content.Context appContext() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}
}
