/*
 * Checks that choosing list position 1 on the temperature unit page stores Fahrenheit before the
 * "temperature_unit" listener is called. The listener reads the preference at the moment it is
 * called, so a store made after notification would leave seen[0] false.
 */
package com.telbenex.launcher.menu.setting;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TemperatureUnitActivityTest {

	@Test
	public void unitIsStoredBeforeListenersAreTold() {
		// A one-element array lets the anonymous listener record what it saw.
		final boolean[] seen = new boolean[1];
		SettingsListener listener = new SettingsListener() {
			@Override
			public void refreshTemperature() {
				seen[0] = CommonPrefs.getInstance().isUseFahrenheit();
			}
		};
		SettingsManager.getInstance().registerListener("temperature_unit", listener);
		try {
			TemperatureUnitActivity page = Robolectric.buildActivity(TemperatureUnitActivity.class).setup().get();
			ListView list = (ListView) page.findViewById(R.id.dialog_choice_list);
			// Position 1 is the Fahrenheit entry according to the assertion below; no view is
			// passed.
			list.performItemClick(null, 1, 1);
			assertTrue(CommonPrefs.getInstance().isUseFahrenheit());
			assertTrue(seen[0]);
		} finally {
			// The listener is removed in finally so that the singleton manager does not keep it
			// for later tests.
			SettingsManager.getInstance().unregisterListener("temperature_unit", listener);
		}
	}
}
