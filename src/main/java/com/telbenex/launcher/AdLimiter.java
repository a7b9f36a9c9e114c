package com.telbenex.launcher;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Counts ad requests per type and day, in the "ad_limiter" SharedPreferences file. */
public class AdLimiter {
	private static final AdLimiter sInstance = new AdLimiter();

	public static AdLimiter getInstance() {
		return sInstance;
	}

	/**
	 * True when today's requests of this type have reached the limit. Otherwise this request is
	 * counted and false is returned.
	 */
	public synchronized boolean isOverLimit(int type, int limit) {
		SharedPreferences prefs = LauncherApplication.getAppContext().getSharedPreferences("ad_limiter", Context.MODE_PRIVATE);
		String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		int count = today.equals(prefs.getString("day_" + type, null)) ? prefs.getInt("count_" + type, 0) : 0;
		if (count >= limit) {
			return true;
		}
		prefs.edit().putString("day_" + type, today).putInt("count_" + type, count + 1).apply();
		return false;
	}
}
