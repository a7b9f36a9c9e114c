/*
 * Lists the launcher activities that the package manager reports, one AppInfo each.
 */
package com.telbenex.launcher.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/** The apps the launcher can open. */
public class AppUtils {

	public static class AppInfo {
		public String packageName;
		public ComponentName componentName;
	}

	/** Every launchable activity, with its package. */
	public static List<AppInfo> getAppInfoList(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		List<AppInfo> apps = new ArrayList<AppInfo>();
		// An app with several launcher activities gives several entries with the same package
		// name.
		for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
			AppInfo app = new AppInfo();
			app.packageName = info.activityInfo.packageName;
			app.componentName = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
			apps.add(app);
		}
		return apps;
	}
}
