package com.alterel.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.telbenex.launcher.LauncherApplication;

public class Commons {

	/** The first three digits of the SIM operator, else of the network operator; "" when neither is known. */
	public static String getMCC(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			return "";
		}
		String operator = tm.getSimOperator();
		if (operator == null || operator.length() < 3) {
			operator = tm.getNetworkOperator();
		}
		if (operator == null || operator.length() < 3) {
			return "";
		}
		return operator.substring(0, 3);
	}

	public static String GetAndroidID() {
		return Settings.Secure.getString(LauncherApplication.getContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public static String getLanguage(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	/** Starts the activity, adding NEW_TASK outside an activity; a failed start is swallowed. */
	public static void startActivity(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			// no activity for the intent, or not allowed to start it
		}
	}
}
