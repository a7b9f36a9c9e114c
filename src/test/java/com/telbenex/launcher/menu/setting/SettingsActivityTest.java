/*
 * Tests the settings entry point. The launcher's menu item starts SettingsActivity, which lists
 * seven rows with "Other settings" first, and row 4 opens the night-shift page with the
 * eye-protect key. With a German SIM the activity finishes at once.
 */
package com.telbenex.launcher.menu.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void launcherMenuOpensTheSettingsRows() {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		// The intent started by the menu click is reused to build SettingsActivity, so its extras
		// reach the page.
		shadowOf(launcher).clickMenuItem(R.id.menu_desktop_settings);
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		LinearLayout list = (LinearLayout) settings.findViewById(R.id.settings_list);
		// Four sub-pages, night shift, temperature unit, floating notice.
		assertEquals(7, list.getChildCount());
		// The expected title is the English string, so it depends on the default locale of the
		// test resources.
		assertEquals("Other settings", ((TextView) list.getChildAt(0).findViewById(R.id.k_row_title)).getText().toString());
		// Row 4 is the night-shift row in the order given by the comment above.
		list.getChildAt(4).performClick();
		Intent nightShift = shadowOf(settings).getNextStartedActivity();
		assertEquals(NightShiftSubActivity.class.getName(), nightShift.getComponent().getClassName());
		assertEquals("eye_protect_setting_data", nightShift.getStringExtra("key"));
	}

	@Test
	public void closesAtOnceInTheEuFlow() {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// SIM country "de" selects the EU flow; SplashSurfaceViewTest uses the same setting for
		// its consent screen.
		shadowOf(tm).setSimCountryIso("de");
		assertTrue(Robolectric.buildActivity(SettingsActivity.class).setup().get().isFinishing());
	}
}
