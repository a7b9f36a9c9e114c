/*
 * Builds a dialog with a 24-hour time picker and cancel and ok buttons. It opens on the stored
 * start time (index 0) or end time (any other index). Ok stores the chosen time and passes it to
 * the callback; cancel stores nothing.
 */
package com.telbenex.launcher.eyeprotect;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.telbenex.launcher.R;

import java.util.Locale;

/**
 * Picks the schedule's start (picker index 0) or end (1) time, stores it and hands it on as
 * "HH:mm"; a cancel hands on "".
 */
public class EyeProtectTimeDialog {

	public void show(Activity activity, int style, final int pickerIndex, final AdListener2.DialogCallback callback) {
		String current = pickerIndex == 0 ? EyeProtectPrefs.getInstance().getStartTime()
				: EyeProtectPrefs.getInstance().getEndTime();
		// Splits "HH:mm" into hour and minute; the default "22:00" gives 22 and 0.
		String[] parts = current.split(":");
		final TimePicker picker = new TimePicker(activity);
		picker.setIs24HourView(true);
		picker.setHour(Integer.parseInt(parts[0]));
		picker.setMinute(Integer.parseInt(parts[1]));
		Button ok = new Button(activity);
		ok.setId(R.id.eye_time_ok);
		ok.setText(android.R.string.ok);
		Button cancel = new Button(activity);
		cancel.setText(android.R.string.cancel);
		LinearLayout buttons = new LinearLayout(activity);
		buttons.addView(cancel);
		buttons.addView(ok);
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.addView(picker);
		content.addView(buttons);

		final MyAlertDialog dialog = new MyAlertDialog.Builder(activity).setCustomNoPadding(true)
				.setView(content, false).create();
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Locale.US keeps the digits ASCII and zero-padded, so 7 and 5 become "07:05". The
				// prefs getters and EyeProtectManager.setAlarm parse this form.
				String time = String.format(Locale.US, "%02d:%02d", picker.getHour(), picker.getMinute());
				// Any index other than 0 is stored as the end time.
				if (pickerIndex == 0) {
					EyeProtectPrefs.getInstance().setStartTime(time);
				} else {
					EyeProtectPrefs.getInstance().setEndTime(time);
				}
				dialog.dismiss();
				// The time is stored before this call, so a callback that reads the prefs sees the
				// new value.
				callback.onDialogClosed(time);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				callback.onDialogClosed("");
			}
		});
		dialog.show();
	}
}
