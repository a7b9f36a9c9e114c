package com.telbenex.launcher.extrascreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.telbenex.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheetahPetTest {

	@Test
	public void tipSwitchIsStoredAndGuideRowOpensTheFivePages() {
		CheetahPetSubSettingActivity page = Robolectric.buildActivity(CheetahPetSubSettingActivity.class).setup().get();
		ListView rows = (ListView) page.findViewById(R.id.lv_setting_sub);
		rows.getChildAt(0).findViewById(R.id.switch_view).performClick();
		rows.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("cheetah_settings", Context.MODE_PRIVATE)
				.getBoolean("pet_tip_closed", false));

		Intent guide = shadowOf(page).getNextStartedActivity();
		assertEquals(CheetahPetGuideActivity.class.getName(), guide.getComponent().getClassName());
		CheetahPetGuideActivity guidePage = Robolectric.buildActivity(CheetahPetGuideActivity.class, guide).setup().get();
		assertEquals(5, ((ListView) guidePage.findViewById(R.id.lv_content)).getAdapter().getCount());
	}
}
