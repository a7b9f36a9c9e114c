/*
 * Returns the app's package name, or an empty string if the lookup throws, including for a null
 * context.
 */
package com.cmcm.newssdk.util;

import android.content.Context;

public class PackageUtils {

	public static String getPackageName(Context context) {
		String name = "";
		try {
			name = context.getPackageName();
		} catch (Exception e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
		}
		return name;

	}

}
