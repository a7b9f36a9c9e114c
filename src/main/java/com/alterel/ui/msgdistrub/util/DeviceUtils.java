package com.alterel.ui.msgdistrub.util;

import android.content.Context;

import java.io.File;

public class DeviceUtils {
	/** The app's files directory; null when there is no context or no directory. */
	public static File getDataDir(Context context) {
		return context == null ? null : context.getFilesDir();
	}
}
