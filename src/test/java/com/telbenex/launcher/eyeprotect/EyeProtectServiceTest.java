/*
 * Starts EyeProtectService with an intent carrying mode 9 and a "key_state" of "start_time" or
 * "end_time", then reads EyeProtectPrefs. With overlay permission the two states switch protection
 * on and off; without it a start alarm clears both the enabled and the alarm flag.
 */
package com.telbenex.launcher.eyeprotect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class EyeProtectServiceTest {

	private static void alarm(String state) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EyeProtectService.class)
				.putExtra("mode", 9).putExtra("key_state", state);
		// Each call builds a new service instance, runs onCreate, then onStartCommand with flags 0
		// and start id 1.
		Robolectric.buildService(EyeProtectService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void scheduleAlarmsSwitchOnAndOff() {
		ShadowSettings.setCanDrawOverlays(true);
		alarm("start_time");
		assertTrue(EyeProtectPrefs.getInstance().isEnabled());
		alarm("end_time");
		assertFalse(EyeProtectPrefs.getInstance().isEnabled());
	}

	@Test
	public void alarmWithoutPermissionTurnsTheScheduleOff() {
		ShadowSettings.setCanDrawOverlays(false);
		// Both flags are set beforehand so the test can see the missing overlay permission clear
		// them.
		EyeProtectPrefs.getInstance().setEnabled(true);
		EyeProtectPrefs.getInstance().setAlarmActive(true);
		alarm("start_time");
		assertFalse(EyeProtectPrefs.getInstance().isEnabled());
		assertFalse(EyeProtectPrefs.getInstance().isAlarmActive());
	}
}
