// Plain stand-in for the maker's GL view engine logger: writes to the Android log.
package com.cmcm.gl.log;

import android.util.Log;

public class Logger {
	public static void d(String message) {
		Log.d("GL", message);
	}
}
