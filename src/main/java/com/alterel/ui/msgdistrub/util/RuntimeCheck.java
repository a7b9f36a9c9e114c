/*
 * Finds this process's name by matching its pid in the running-process list, falling back to the
 * package name. Each check compares that name with the package name, or tests it for a suffix.
 */
package com.alterel.ui.msgdistrub.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.telbenex.launcher.LauncherApplication;

/** Which of the app's processes runs this code: the UI one, ":service" or ":cover". */
public class RuntimeCheck {
	private static String processName() {
		Context context = LauncherApplication.getContext();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
				if (info.pid == Process.myPid()) {
					return info.processName;
				}
			}
		}
		// A process missing from the list gets the package name, so IsUIProcess reports true for
		// it.
		return context.getPackageName();
	}

	public static boolean IsUIProcess() {
		return processName().equals(LauncherApplication.getContext().getPackageName());
	}

	public static boolean IsServiceProcess() {
		return processName().endsWith(":service");
	}

	public static boolean IsCoverProcess() {
		return processName().endsWith(":cover");
	}
}
