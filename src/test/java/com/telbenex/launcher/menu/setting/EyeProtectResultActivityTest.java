/*
 * Tests the eye-protect result page. It shows six shortcut cells, and its back button finishes the
 * page, clears NightShiftIntroState.isActive and sets NightShiftSubActivity.isFromIntro. Its
 * got-it button also finishes the page.
 */
package com.telbenex.launcher.menu.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.telbenex.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EyeProtectResultActivityTest {

	@Test
	public void showsTheShortcutsAndEndsTheIntroOnBack() {
		// Both static flags are set to the opposite of the expected result so that the back
		// click's effect can be seen; statics keep their values between tests in one process.
		NightShiftIntroState.isActive = true;
		NightShiftSubActivity.isFromIntro = false;
		EyeProtectResultActivity page = Robolectric.buildActivity(EyeProtectResultActivity.class).setup().get();
		assertEquals(6, ((GridView) page.findViewById(R.id.eye_protected_result_page_gridview)).getAdapter().getCount());

		page.findViewById(R.id.title_back).performClick();
		assertTrue(page.isFinishing());
		assertFalse(NightShiftIntroState.isActive);
		assertTrue(NightShiftSubActivity.isFromIntro);
	}

	@Test
	public void gotItClosesThePage() {
		// No flags are preset here because only finishing is checked.
		EyeProtectResultActivity page = Robolectric.buildActivity(EyeProtectResultActivity.class).setup().get();
		page.findViewById(R.id.got_it).performClick();
		assertTrue(page.isFinishing());
	}
}
