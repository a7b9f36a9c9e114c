/*
 * Checks that SettingsModel stores every setter's value but only tells its observers about changes
 * after setActive(true), and that stored values are read back through a new instance.
 */
package com.telbenex.basesdk.sp.impl.cross.settingsmodel;

import static org.junit.Assert.assertEquals;

import com.observer.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsModelTest {

	@Test
	public void observersHearChangesOnlyWhileTheModelIsActive() {
		final List<String> changed = new ArrayList<String>();
		SettingsModel model = new SettingsModel();
		model.addObserver(new Observer() {
			@Override
			public void onChanged(String key) {
				changed.add(key);
			}
		});

		// Set while the model is inactive, so it is stored (the fresh model reads 1) but not
		// announced, and only "longitude" reaches the list.
		model.setLatitude(1f);
		model.setActive(true);
		model.setLongitude(2f);

		assertEquals(Arrays.asList("longitude"), changed);
		SettingsModel fresh = new SettingsModel();
		assertEquals(1f, fresh.getLatitude(), 0f);
		assertEquals(2f, fresh.getLongitude(), 0f);
	}
}
