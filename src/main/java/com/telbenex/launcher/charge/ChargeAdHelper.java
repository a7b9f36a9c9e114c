/*
 * A singleton that writes the charge-screen ad's last show time and its show count into
 * CommonPrefs.
 */
package com.telbenex.launcher.charge;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;

/** Show time and daily count of the charge-screen ad, kept in CommonPrefs. */
public class ChargeAdHelper {
	private static final ChargeAdHelper sInstance = new ChargeAdHelper();

	public static ChargeAdHelper getInstance() {
		return sInstance;
	}

	public void setLastShowTime(long timeStamp) {
		CommonPrefs.getInstance().setLongValue("charge_key_last_ad_show_time", timeStamp);
	}

	public void incrementTodayShowCount() {
		// The count starts from 0 when the key is absent, so the first call stores 1; the read and
		// the write are separate steps.
		int count = CommonPrefs.getInstance().getIntValue("charge_key_today_ad_show_count", 0);
		CommonPrefs.getInstance().setIntValue("charge_key_today_ad_show_count", count + 1);
	}
}
