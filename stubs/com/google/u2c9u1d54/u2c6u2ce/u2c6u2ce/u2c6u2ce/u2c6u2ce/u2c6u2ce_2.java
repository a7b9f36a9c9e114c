// Stand-in for an obfuscated outside exception sink: it logs the throwable, or prints its stack trace to a writer.
package com.google.u2c9u1d54.u2c6u2ce.u2c6u2ce.u2c6u2ce.u2c6u2ce;

import android.util.Log;

import java.io.PrintWriter;

public class u2c6u2ce_2 {
	private static final String TAG = "u2c6u2ce_2";

	public static void ˆˎ(Throwable t) {
		Log.w(TAG, t);
	}

	public static void ˆˎ(Throwable t, PrintWriter writer) {
		t.printStackTrace(writer);
	}
}
