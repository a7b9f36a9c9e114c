/*
 * Checks that values written through one CommonPrefs object are read back through a newly built
 * one, so the stored values outlive the object that wrote them.
 */
package com.telbenex.basesdk.sp.impl.cross.commonpre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonPrefsTest {

	@Test
	public void valuesWrittenThroughOneInstanceAreReadThroughAFreshOne() {
		CommonPrefs writer = new CommonPrefs();
		// A fresh store has no unit setting yet, and setUseFahrenheit is what makes hasUnitSetting
		// true below.
		assertFalse(writer.hasUnitSetting());
		writer.setUseFahrenheit(true);
		writer.markDialogDismissed();
		// Called twice, so the count read back is 2.
		writer.markDialogDismissed();

		CommonPrefs reader = new CommonPrefs();
		assertTrue(reader.hasUnitSetting());
		assertTrue(reader.isUseFahrenheit());
		// The dismiss calls count the shows that the max-times limit reads.
		assertEquals(2, reader.getCheetahGameShownTimes());
	}
}
