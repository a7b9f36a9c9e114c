/*
 * Singleton accessor over CommonPrefs keys that hold a last-show timestamp and a daily show count
 * for each ad surface. Getters fall back to 0 when a key is absent. Increments read the stored
 * value and write it back plus one. The notice surface keeps only a timestamp. Most accessors are
 * package-private, so only classes in this package, such as AdHelper, can update them.
 */
package com.telbenex.launcher.extrascreen.ads;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;

/**
 * Ad show timestamps and counters kept in CommonPrefs, with separate keys for the nc,
 * extrascreen and notice surfaces.
 */
public class AdShowPrefs {

    public static AdShowPrefs getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A result of 0 means no show has been recorded yet, since 0 is the default when the key is
     * absent.
     */
    long getNcLastShowTime() {
        return CommonPrefs.getInstance().getLongValue(
                "nc_key_last_ad_show_time", 0);
    }

    void setNcLastShowTime(long timeStamp) {
        CommonPrefs.getInstance().setLongValue(
                "nc_key_last_ad_show_time", timeStamp);
    }

    int getNcTodayShowCount() {
        return CommonPrefs.getInstance().getIntValue(
                "nc_key_today_ad_show_count", 0);
    }

    void setNcTodayShowCount(int count) {
        CommonPrefs.getInstance().setIntValue(
                "nc_key_today_ad_show_count", count);
    }

    /**
     * A stored count of 3 becomes 4; this class has no reset, so the value only grows by one per
     * call.
     */
    void incrementNcTodayShowCount() {
        setNcTodayShowCount(getNcTodayShowCount() + 1);
    }

    long getExtraScreenLastShowTime() {
        return CommonPrefs.getInstance().getLongValue(
                "extrascreen_key_last_ad_show_time", 0);
    }

    void setExtraScreenLastShowTime(long timeStamp) {
        CommonPrefs.getInstance().setLongValue(
                "extrascreen_key_last_ad_show_time", timeStamp);
    }

    int getExtraScreenTodayShowCount() {
        return CommonPrefs.getInstance().getIntValue(
                "extrascreen_key_today_ad_show_count", 0);
    }

    void setExtraScreenTodayShowCount(int count) {
        CommonPrefs.getInstance().setIntValue(
                "extrascreen_key_today_ad_show_count", count);
    }

    void incrementExtraScreenTodayShowCount() {
        setExtraScreenTodayShowCount(getExtraScreenTodayShowCount() + 1);
    }

    long getNoticeLastShowTime() {
        return CommonPrefs.getInstance().getLongValue(
                "notice_key_last_ad_show_time", 0);
    }

    void setNoticeLastShowTime(long timeStamp) {
        CommonPrefs.getInstance().setLongValue(
                "notice_key_last_ad_show_time", timeStamp);
    }

    /**
     * The holder defers creating the instance until getInstance first runs, and JVM class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final AdShowPrefs INSTANCE = new AdShowPrefs();
    }
}
