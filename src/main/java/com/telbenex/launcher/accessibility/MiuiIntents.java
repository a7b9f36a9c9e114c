package com.telbenex.launcher.accessibility;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/** The vendor settings screen of one accessibility service on MIUI. */
public class MiuiIntents {
	/** Returns null when the name is empty or no activity handles the intent. */
	public static Intent buildIntent(Context context, String accName) {
		if (TextUtils.isEmpty(accName)) {
			return null;
		}
		Intent intent = new Intent("android.settings.ACCESSIBILITY_DETAILS_SETTINGS");
		intent.setPackage("com.android.settings");
		intent.putExtra(Intent.EXTRA_COMPONENT_NAME, ComponentName.unflattenFromString(accName));
		return intent.resolveActivity(context.getPackageManager()) == null ? null : intent;
	}
}
