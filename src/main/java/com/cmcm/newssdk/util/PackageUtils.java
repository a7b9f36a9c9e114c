package com.cmcm.newssdk.util;

import android.content.Context;

public class PackageUtils {

	/**
	 * Returns an empty string when getPackageName throws.
	 */
	public static String getPackageName(Context context) {
		String name = "";
		try {
			name = context.getPackageName();
		} catch (Exception e) {
			com.google.u2c9u1d54.u2c6u2ce.u2c6u2ce.u2c6u2ce.u2c6u2ce.u2c6u2ce_2.ˆˎ(e);
		}
		return name;

	}

}
