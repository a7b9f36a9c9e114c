/*
 * Tells whether the device is charging by reading the last battery broadcast.
 */
package com.telbenex.launcher.charge;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.telbenex.launcher.LauncherApplication;

public class ChargeState {
	/** Read from the sticky battery broadcast: charging or full while plugged in. */
	public static boolean isCharging() {
		// Registering a null receiver for the sticky ACTION_BATTERY_CHANGED returns the last such
		// broadcast without subscribing.
		Intent battery = LauncherApplication.getAppContext().registerReceiver(null,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery == null) {
			return false;
		}
		int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		// A full battery counts as charging; a missing status extra gives -1, which matches
		// neither state.
		return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
	}
}
