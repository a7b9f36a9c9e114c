/*
 * Tests two setting dialogs. The night-shift start-time dialog opens from row 3 of the night-shift
 * page, stores the picked time as "21:30" and leaves two alarms scheduled. The change-icon dialog
 * is shown and then closed with dismissSafely.
 */
package com.telbenex.launcher.menu.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TimePicker;

import com.telbenex.launcher.R;
import com.telbenex.launcher.eyeprotect.EyeProtectPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	@Test
	public void pickedTimeIsStoredAndTheScheduleArmedAgain() {
		// Eye protection and its schedule are both switched on before the page opens, so that
		// saving a time has a schedule to arm.
		EyeProtectPrefs.getInstance().setEnabled(true);
		EyeProtectPrefs.getInstance().setScheduleEnabled(true);
		NightShiftSubActivity page = NightShiftSubActivityTest.open();
		((ListView) page.findViewById(R.id.lv_setting_sub)).getChildAt(3).performClick();
		// Idling the main looper runs the work posted by the row click, which shows the dialog.
		shadowOf(Looper.getMainLooper()).idle();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		View ok = dialog.findViewById(R.id.eye_time_ok);
		// The picker is found by layout position, as the first child of the OK button's
		// grandparent, so a change to the dialog layout breaks this lookup.
		TimePicker picker = (TimePicker) ((ViewGroup) ok.getParent().getParent()).getChildAt(0);
		picker.setHour(21);
		picker.setMinute(30);
		ok.performClick();
		assertFalse(dialog.isShowing());
		// Hour 21 and minute 30 are stored zero-free as "21:30".
		assertEquals("21:30", EyeProtectPrefs.getInstance().getStartTime());
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// The save must leave exactly two scheduled alarms.
		assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
	}

	@Test
	public void changeIconDialogShowsUntilDismissed() {
		ChangeIconDialog dialog = new ChangeIconDialog(RuntimeEnvironment.getApplication());
		dialog.show();
		assertTrue(dialog.isShowing());
		dialog.dismissSafely();
		assertFalse(dialog.isShowing());
	}
}
