/*
 * Checks that the floating-notice switch acts only once a Launcher is resumed. Before that, a
 * click leaves the stored setting on. After resume, one click keeps it on and shows the
 * eye_protect notice. The next click turns it off, leaves the game notice hidden and puts the
 * notice controller in state 5.
 */
package com.telbenex.launcher.menu.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FloatingSwitchActivityTest {

	@Test
	public void switchActsOnlyOnceTheLauncherIsReady() {
		// The launcher is only created here; it is started and resumed later, which lets the test
		// compare clicks before and after.
		ActivityController<Launcher> launcher = Robolectric.buildActivity(Launcher.class).create();
		FloatingSwitchActivity page = Robolectric.buildActivity(FloatingSwitchActivity.class).setup().get();
		KSwitchLinearView row = (KSwitchLinearView) page.findViewById(R.id.switch_view);
		assertTrue(row.isChecked());

		// The launcher is not resumed yet, so this click must leave the setting on.
		row.performClick();
		assertTrue(CommonPrefs.getInstance().isFloatingNoticeEnabled());

		launcher.start().resume();
		row.performClick();
		assertTrue(CommonPrefs.getInstance().isFloatingNoticeEnabled());
		assertTrue(launcher.get().noticeController.isShown("eye_protect"));
		row.performClick();
		assertFalse(CommonPrefs.getInstance().isFloatingNoticeEnabled());
		assertFalse(launcher.get().noticeController.isShown("game"));
		// The test fixes the controller state expected after the switch turns off.
		assertEquals(5, launcher.get().noticeController.getState());
	}
}
