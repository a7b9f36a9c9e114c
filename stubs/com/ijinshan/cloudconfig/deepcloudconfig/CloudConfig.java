// Stand-in for the outside cloud-config client: answers each lookup from the app's own local settings
// (SharedPreferences file "cloud_config", key "functionId/section/key"), else the caller's default.
package com.ijinshan.cloudconfig.deepcloudconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbenex.launcher.LauncherApplication;

public class CloudConfig {
	private static SharedPreferences prefs() {
		return LauncherApplication.getContext().getSharedPreferences("cloud_config", Context.MODE_PRIVATE);
	}

	private static String key(int functionId, String section, String key) {
		return functionId + "/" + section + "/" + key;
	}

	public static int getIntValue(int functionId, String section, String key, int def) {
		return prefs().getInt(key(functionId, section, key), def);
	}

	public static String getStringValue(int functionId, String section, String key, String def) {
		return prefs().getString(key(functionId, section, key), def);
	}

	public static boolean getBooleanValue(int functionId, String section, String key, boolean def) {
		return prefs().getBoolean(key(functionId, section, key), def);
	}
}
