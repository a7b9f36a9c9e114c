/*
 * Decides whether the launcher's reminder bubble may be shown and keeps the per-app display
 * records for it. Each setting is read from CommonPrefs first, and the CloudConfig value is used
 * only when the local value is -1 (or empty, for the app list). The app list is stored as one JSON
 * string holding a config id and an "appsinfo" array sorted by weight. getConfigJson and
 * getAppInfoList rebuild that string whenever the config id grows. recordAppShown and
 * resetShowCount update the counts in place and write the whole string back.
 */
package com.telbenex.launcher.customui.reminderview.config;

import android.os.Build;
import android.text.TextUtils;

import com.cmcm.launcher.utils.LauncherLogs.Logger2;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ijinshan.cloudconfig.deepcloudconfig.CloudConfig;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.customui.reminderview.ReminderAppInfo;
import com.telbenex.launcher.AppConfig;
import com.cmcm.launcher.utils.DeviceUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReminderConfig {

    /**
     * 判断是否可以展示泡泡，不满足条件时上报失败原因
     */
    public static boolean canShowReminder() {
        boolean canShow = !AppConfig.getInstance().isProUser();
        Logger2.d("ReminderConfig", "MPMGQJUFGSVCTR is Pro ? " + (!canShow));

        if (!canShow) {
            UserBehaviorReporter.getInstance().report(false,
                    "launcher_bubble_fail", "appname", "NONE", "reason", "6");
        } else {
            canShow = isSdkSupported();
            if (!canShow) {
                UserBehaviorReporter.getInstance().report(false,
                        "launcher_bubble_fail", "appname", "NONE", "reason", "5");
            } else {
                canShow = isReminderSwitchOn();
                if (!canShow) {
                    UserBehaviorReporter.getInstance().report(false,
                            "launcher_bubble_fail", "appname", "NONE", "reason", "1");
                } else {
                    // The delay check is skipped entirely when the first-start-ignored flag is
                    // set.
                    canShow = CommonPrefs.getInstance().isFirstStartIgnored()
                            || hasPassedFirstStart();
                    if (!canShow) {
                        UserBehaviorReporter.getInstance().report(false,
                                "launcher_bubble_fail", "appname", "NONE", "reason", "2");
                    }
                }
            }
        }

        return canShow;
    }

    /**
     * API21及以上
     */
    private static boolean isSdkSupported() {
        boolean isSdkSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        Logger2.d("ReminderConfig", "isSdkSupport: " + isSdkSupported);
        return isSdkSupported;
    }

    /**
     * Passes once the time since first install reaches the delay. For example, with the cloud
     * default of 90 minutes (5,400,000 ms), an install 60 minutes old gives a negative difference
     * and fails.
     */
    private static boolean hasPassedFirstStart() {
        int firstStart = getFirstStartTime();
        long firstStartTime = DeviceUtils2.getTimeSinceFirstInstall() - firstStart;
        Logger2.d("ReminderConfig", "First Install To Now - Duration: " + firstStartTime);
        return firstStartTime >= 0;
    }

    private static boolean isReminderSwitchOn() {
        //运营开关是否开启：
        //后台配-1，代表使用云查询开关
        int switchConfig = CommonPrefs.getInstance().getReminderSwitch();
        boolean isReminderEnable;
        // Any local value other than -1 is taken as final, and only 1 enables the bubble. So 0 or
        // 2 both disable it without consulting the cloud.
        if (switchConfig != -1) {
            Logger2.d("ReminderConfig",
                    "isReminderEnable - " + (switchConfig == 1));
            isReminderEnable = switchConfig == 1;
        } else {
            isReminderEnable = CloudConfig.getBooleanValue(9,
                    "Icon_bubble", "switch", false);
            Logger2.d("ReminderConfig", "isReminderEnable(Cloud) - " + isReminderEnable);
        }
        return isReminderEnable;
    }

    private static int getFirstStartTime() {
        // 本地配置已经修改，则使用本地配置
        int outConfigTime = CommonPrefs.getInstance().getFirstStart();
        Logger2.d("ReminderConfig", "getFirstStart - channel config: " + outConfigTime);

        // 否则使用云查询
        if (outConfigTime == -1) {
            outConfigTime = CloudConfig.getIntValue(9,
                    "Icon_bubble", "first_start", 90);

            Logger2.d("ReminderConfig", "getFirstStart - cloud config: " + outConfigTime);
        }

        // Both sources give minutes, which are converted to milliseconds here (90 becomes
        // 5,400,000).
        return outConfigTime * 60 * 1000;
    }

    /**
     * 获取飘悬浮窗内容-要展示的应用信息(包含name和weight)
     */
    public static ArrayList<String> getAppNames() {
        ArrayList<String> reminderAppInfoArrayList = new ArrayList<>();

        //后台配置为空时，使用云查询
        String appNames = CommonPrefs.getInstance().getAppNames();
        // An empty local string falls back to the cloud "app_name" value, and an empty result from
        // both gives an empty list.
        if (TextUtils.isEmpty(appNames)) {
            appNames = CloudConfig.getStringValue(9,
                    "Icon_bubble", "app_name", "");
        }

        if(!TextUtils.isEmpty(appNames)){
            // Entries are separated by ";", so "a-5;b-3" yields ["a-5", "b-3"]. Each entry's
            // "name-weight" form is only split later, in saveAppsInfo.
            String[] apparray = appNames.split(";");
            reminderAppInfoArrayList.addAll(Arrays.asList(apparray));
        }

        Logger2.d("ReminderConfig", "getAppNames: " + reminderAppInfoArrayList);
        return reminderAppInfoArrayList;
    }

    /**
     * 获取时间间隔(毫秒)，云查询配置单位为分钟
     */
    public static long getIntervalTime() {
        //后台配-1，代表使用云查询开关
        long interval = CommonPrefs.getInstance().getIntervalTime();

        // Only the cloud value, in minutes, is converted (default 3 becomes 180,000 ms). A local
        // value other than -1 is returned exactly as stored.
        if (interval == -1) {
            interval = CloudConfig.getIntValue(9,
                    "Icon_bubble", "interval", 3);
            Logger2.d("ReminderConfig", "getIntervalTime: " + interval);
            interval = (int) interval * 60 * 1000;
        }
        return interval;
    }

    /**
     * 获取展示时间(毫秒)，云查询配置单位为小时
     */
    public static long getShowTime() {
        //后台配-1，代表使用云查询开关
        long time = CommonPrefs.getInstance().getShowTime();

        // Only the cloud value, in hours, is converted (default 3 becomes 10,800,000 ms). A local
        // value is returned unconverted.
        if (time == -1) {
            time = CloudConfig.getIntValue(9,
                    "Icon_bubble", "show_time", 3);
            Logger2.d("ReminderConfig", "getShowTime: " + time);
            time = (int) time * 60 * 60 * 1000;
        }
        return time;
    }

    /**
     * 获取泡泡展示频次
     */
    public static int getFrequency() {
        int frequency = CommonPrefs.getInstance().getFrequency();

        if (frequency == -1) {
            frequency = CloudConfig.getIntValue(9,
                    "Icon_bubble", "frequency", 1);
            Logger2.d("ReminderConfig", "getFrequency: " + frequency);
        }
        return frequency;
    }

    /**
     * 如果本地保存的id为-1时(未读取过id)，读云查询id
     */
    private static int getConfigId() {

        // This id acts as the version of the app configuration. refreshConfigIfIdChanged compares
        // it with the id saved in the apps-info JSON.
        int id = CommonPrefs.getInstance().getReminderId();
        if (id == -1) {
            id = CloudConfig.getIntValue(9,
                    "Icon_bubble", "id", 1);
        }
        return id;
    }

    public static int getBubbleType() {
        // 本地配置已经修改，则使用本地的
        int outBubbleType = CommonPrefs.getInstance().getBubbleType();
        // The local bubble type wins unless it is -1. Otherwise the cloud value is used, with a
        // default of 1.
        if (outBubbleType != -1) {
            Logger2.d("ReminderConfig", "channel - getIconBubbleType: " + outBubbleType);
            return outBubbleType;
        }

        // 否则使用云查询
        int bubbleType = CloudConfig.getIntValue(9, "Icon_bubble",
                "bubble_type", 1);
        Logger2.d("ReminderConfig", "Cloud - getIconBubbleType: " + bubbleType);
        return bubbleType;
    }

    /**
     * If nothing is stored yet, the apps-info JSON is built from scratch. If the current id is
     * strictly greater than the stored one, the reminder record is cleared and the list is
     * rebuilt, dropping all show counts. An equal or smaller id keeps the stored data. Unparseable
     * stored JSON is only logged and left unchanged.
     */
    private static void refreshConfigIfIdChanged() {
        int reminderId = getConfigId();
        String AppInfo = CommonPrefs.getInstance().getAppsInfo();

        if (TextUtils.isEmpty(AppInfo)) {
            saveAppsInfo(reminderId);

        } else {
            try {
                JSONObject oApp = new JSONObject(AppInfo);
                int lastId = oApp.getInt("id");
                //比较id，如果新id更大，覆盖记录
                if (reminderId > lastId) {
                    CommonPrefs.getInstance().setReminderRecord("");
                    saveAppsInfo(reminderId);
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    //id改变或者是首次进入||id不同则抹掉记录，覆盖写入
    private static void saveAppsInfo(int id){
        try {
            JSONObject oApp = new JSONObject();
            oApp.put("id", id);

            //写入AppsInfo，按weight从大到小插入排序
            ArrayList<String> sortList = getAppNames();
            JSONArray sortedArray = new JSONArray();
            //name-weight
            for (String oAppInfo : sortList){
                JSONObject oAppInfoJson = new JSONObject();
                // An entry needs at least a name and a weight, for example "maps-5". Entries
                // without a "-" are skipped, and any parts after the second are ignored.
                String[] list = oAppInfo.split("-");
                if (list.length < 2) {
                    continue;
                }
                oAppInfoJson.put("appname", list[0]);
                // The weight is stored as a string. optInt later converts it to a number when
                // comparing, and a non-numeric weight compares as 0.
                oAppInfoJson.put("weight", list[1]);
                oAppInfoJson.put("showcount", 0);
                oAppInfoJson.put("showtime", 0);
                int count = sortedArray.length();
                if (count == 0) {
                    sortedArray.put(oAppInfoJson);
                } else {
                    // This is an insertion sort from the end. Lighter entries are shifted one slot
                    // right until one with weight greater than or equal to the new one is found.
                    // For weights [5,3] and a new 4: the 3 moves to index 2, the 5 stops the loop,
                    // and the 4 goes to index 1, giving [5,4,3]. Equal weights keep their input
                    // order.
                    int i = count - 1;
                    for (; i >= 0; i--) {
                        JSONObject obj = sortedArray.optJSONObject(i);
                        if (obj.optInt("weight") >= oAppInfoJson.optInt("weight")) {
                            break;
                        } else {
                            sortedArray.put(i + 1, obj);
                        }
                    }
                    sortedArray.put(i + 1, oAppInfoJson);
                }
            }
            oApp.put("appsinfo", sortedArray);
            CommonPrefs.getInstance().setAppsInfo(oApp.toString());

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    //get json
    public static JSONObject getConfigJson() {
        // Refreshing first ensures the stored string exists and matches the current config id
        // before it is parsed. A parse failure returns null.
        refreshConfigIfIdChanged();
        String appInfo = CommonPrefs.getInstance().getAppsInfo();
        JSONObject oApp = null;
        try {
            oApp = new JSONObject(appInfo);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return oApp;
    }

    public static void recordAppShown(String name) {
        // This goes through getConfigJson, so a newer config id resets the records before the
        // count is added.
        JSONObject oApp = getConfigJson();
        if (null != oApp) {
            JSONArray oAppInfoArray = oApp.optJSONArray("appsinfo");
            if (oAppInfoArray.length() > 0) {
                for (int i = 0; i < oAppInfoArray.length(); i++) {
                    JSONObject oAppInfo = oAppInfoArray.optJSONObject(i);
                    // Only the first entry whose name matches is updated, stamped with the current
                    // time in milliseconds, and persisted. If no entry matches, nothing is
                    // written.
                    if (oAppInfo != null && name.equals(oAppInfo.optString("appname"))) {
                        int count = oAppInfo.optInt("showcount");
                        try {
                            oAppInfo.put("showcount", count + 1);
                            oAppInfo.put("showtime", Calendar.getInstance().getTimeInMillis());
                            CommonPrefs.getInstance().setAppsInfo(oApp.toString());
                            return;
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }
            }
        }
    }

    public static void resetShowCount(int count) {
        // Unlike the other readers, this one uses the stored string directly without an id
        // refresh.
        String appInfo = CommonPrefs.getInstance().getAppsInfo();

        JSONObject oApp = null;
        try {
            oApp = new JSONObject(appInfo);
            JSONArray oAppInfoArray = oApp.optJSONArray("appsinfo");

            // Every entry's count is overwritten with the given value. The string is only written
            // back when the array has at least one entry.
            if (oAppInfoArray.length() > 0) {
                for (int i = 0; i < oAppInfoArray.length(); i++) {
                    JSONObject oAppInfo = oAppInfoArray.optJSONObject(i);
                    if (oAppInfo != null) {
                        oAppInfo.put("showcount", count);
                    }
                }
                CommonPrefs.getInstance().setAppsInfo(oApp.toString());
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Entries come back in stored order, which is highest weight first. Missing fields fall back
     * to the opt defaults: an empty name, or 0 for the numbers.
     */
    public static ArrayList<ReminderAppInfo> getAppInfoList() {
        ArrayList<ReminderAppInfo> configList = new ArrayList<>();

        JSONObject oApp = getConfigJson();

        if (null != oApp) {
            JSONArray oAppInfoArray = oApp.optJSONArray("appsinfo");
            if (oAppInfoArray != null) {
                for (int i = 0; i < oAppInfoArray.length(); i++) {
                    JSONObject oAppInfo = oAppInfoArray.optJSONObject(i);

                    if (oAppInfo != null) {
                        ReminderAppInfo info = new ReminderAppInfo();
                        info.setAppName(oAppInfo.optString("appname"));
                        info.setShowCount(oAppInfo.optInt("showcount"));
                        info.setWeight(oAppInfo.optInt("weight"));
                        info.setShowTime(oAppInfo.optLong("showtime"));
                        configList.add(info);
                    }
                }
            }
        }

        return configList;
    }
}
