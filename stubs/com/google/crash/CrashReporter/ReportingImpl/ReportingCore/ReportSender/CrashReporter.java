// Small replacement for the crash-reporting client: it logs each reported throwable and sends nothing.
package com.google.crash.CrashReporter.ReportingImpl.ReportingCore.ReportSender;

import android.util.Log;

public class CrashReporter {
	public static void reportException(Throwable throwable) {
		Log.w("CrashReporter", "reported", throwable);
	}
}
