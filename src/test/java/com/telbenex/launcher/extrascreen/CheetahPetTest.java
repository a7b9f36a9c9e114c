/*
 * Checks the cheetah pet settings screen. Clicking the first row's switch must persist into a new
 * instance of the activity, and clicking the second row must start the guide activity, which lists
 * five pages.
 */
package com.telbenex.launcher.extrascreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.telbenex.launcher.R;
import com.telbenex.launcher.menu.setting.KSwitchLinearView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheetahPetTest {

	@Test
	public void tipSwitchIsStoredAndGuideRowOpensTheFivePages() {
		CheetahPetSubSettingActivity page = Robolectric.buildActivity(CheetahPetSubSettingActivity.class).setup().get();
		ListView rows = (ListView) page.findViewById(R.id.lv_setting_sub);
		// Row 0 holds the tip switch and row 1 is the guide entry.
		rows.getChildAt(0).findViewById(R.id.switch_view).performClick();
		rows.getChildAt(1).performClick();
		// Runs the queued main-thread work so the clicks take effect before a second activity
		// reads the setting.
		shadowOf(Looper.getMainLooper()).idle();
		// A fresh activity shows the switch checked only if the value was stored, and not merely
		// held by the first view.
		ListView reopened = (ListView) Robolectric.buildActivity(CheetahPetSubSettingActivity.class).setup().get()
				.findViewById(R.id.lv_setting_sub);
		assertTrue(((KSwitchLinearView) reopened.getChildAt(0).findViewById(R.id.switch_view)).isChecked());

		// The guide intent is still queued on the first page, which is the activity that started
		// it.
		Intent guide = shadowOf(page).getNextStartedActivity();
		assertEquals(CheetahPetGuideActivity.class.getName(), guide.getComponent().getClassName());
		CheetahPetGuideActivity guidePage = Robolectric.buildActivity(CheetahPetGuideActivity.class, guide).setup().get();
		assertEquals(5, ((ListView) guidePage.findViewById(R.id.lv_content)).getAdapter().getCount());
	}
}
