package com.alterel.ui.msgdistrub.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ijinshan.cloudconfig.deepcloudconfig.CloudConfig;
import com.telbenex.launcher.LauncherApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Which packages may post notifications while blocking is on: the cloud list and the user's white
 * list, less the user's black list. Kept in the "notify_policy" settings file.
 */
public class NotifyPolicyHelper {
	public static final int SOURCE_USER = 1;
	private static final String USER_WHITE = "user_white";
	private static final String USER_BLACK = "user_black";
	private static final String CLOUD_WHITE = "cloud_white";

	private static SharedPreferences prefs() {
		return LauncherApplication.getContext().getSharedPreferences("notify_policy", Context.MODE_PRIVATE);
	}

	private static Set<String> read(String key) {
		String value = prefs().getString(key, "");
		Set<String> set = new LinkedHashSet<String>();
		for (String pkg : value.split(",")) {
			if (!TextUtils.isEmpty(pkg)) {
				set.add(pkg);
			}
		}
		return set;
	}

	private static void write(String key, Set<String> set) {
		prefs().edit().putString(key, TextUtils.join(",", set)).apply();
	}

	private static void move(String pkg, String from, String to) {
		Set<String> source = read(from);
		source.remove(pkg);
		write(from, source);
		Set<String> target = read(to);
		target.add(pkg);
		write(to, target);
	}

	public List<String> getWhiteList() {
		Set<String> set = read(CLOUD_WHITE);
		set.addAll(read(USER_WHITE));
		set.removeAll(read(USER_BLACK));
		return new ArrayList<String>(set);
	}

	public void addToBlackList(String pkg) {
		move(pkg, USER_WHITE, USER_BLACK);
	}

	/** The user's choice goes to the user list; any other source to the cloud list. */
	public void addToWhiteList(int source, String pkg) {
		if (source == SOURCE_USER) {
			move(pkg, USER_BLACK, USER_WHITE);
		} else {
			Set<String> cloud = read(CLOUD_WHITE);
			cloud.add(pkg);
			write(CLOUD_WHITE, cloud);
		}
	}

	/** Takes the cloud white list from the cloud config (packages separated by commas). */
	public void refreshCloudList() {
		String value = CloudConfig.getStringValue(0, "notify", "white_list", "");
		write(CLOUD_WHITE, new LinkedHashSet<String>(Arrays.asList(value.split(","))));
	}

	public List<String> getUserWhiteList() {
		return new ArrayList<String>(read(USER_WHITE));
	}

	public List<String> getUserBlackList() {
		return new ArrayList<String>(read(USER_BLACK));
	}
}
