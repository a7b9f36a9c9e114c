/*
 * Turns weather loads and cloud configuration into reminder items for the launcher's weather
 * listeners. A successful load from WeatherLoader2 first runs the greeting pass. That pass picks a
 * text from a string array for the configured time slot that is current now. The load is then
 * packed into a FlipState, and the configured temperature, rain and snow reminders are checked
 * against it. Each item that passes goes to the registered ReminderListeners on the UI thread, and
 * a priority-1 item may also reach the notification bar. The single instance, reached through
 * getInstance, registers its broadcast receiver and loader listener once, when it is first
 * created.
 */
package com.telbenex.launcher.weather;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.launcher.utils.LauncherLogs;
import com.cmcm.launcher.utils.UiThreadUtils;
import com.ijinshan.cloudconfig.deepcloudconfig.CloudConfig;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.CheetahSettings;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;
import com.telbenex.launcher.eyeprotect.util.TimeFormat;
import com.telbenex.launcher.location.CityLocation;
import com.telbenex.launcher.theme.lib.utils.WeatherWidget3DHostView;
import com.telbenex.launcher.weather.alert.WeatherNotifacationHelper;
import com.telbenex.launcher.weather.controller.WeatherReverseManager;
import com.telbenex.launcher.weather.FlipState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 负责推送天气消息提醒
 * 其实这个类负责两种天气提醒逻辑，一是默认的基于CloudConfig的天气提醒
 * 二是自定义的推送消息提醒
 */
public class WeatherReminderMsgCenter implements WeatherLoader.LoaderListener {

    private static final String TAG = "WeatherReminderMsgCenter";
    private WeatherPrefs prefs = WeatherPrefs.getInstance();
    private List<ReminderListener> listeners = new ArrayList<ReminderListener>();
    /**
     * Reminders parsed from cloud config. The field is written only by setReminders, and that
     * write happens on a background thread, so it can still be null when the first load finishes.
     */
    private OrderedItem[] reminderArray;
    /**
     * The priority-1 entries here are the ones whose notifications clearReminders cancels.
     */
    private ArrayList<OrderedItem> reminders;
    private ArrayList<OrderedItem> pendingReminders = new ArrayList<OrderedItem>();
    /**
     * Indexed by greeting type minus 64: type 64 selects the morning array and type 65 the evening
     * array. buildGreetingMsg skips any type that falls outside this array.
     */
    private static final int[] messageArrayIds = new int[]{
            R.array.weather_morning_information,
            R.array.weather_evening_information
    };
    private NotifyReceiver receiver;
    private NotificationManager notificationManager;

    private ArrayList<Object> cache = new ArrayList<Object>();

    /**
     * The dispatch methods below post every callback to the UI thread through UiThreadUtils.
     */
    public interface ReminderListener {
        void onReminderRemove(OrderedItem reminder);

        void onReminderShow(OrderedItem reminder);

        void onDataRefresh();
    }

    /**
     * Runs once, inside SingletonHolder's static initializer.
     */
    private WeatherReminderMsgCenter() {
        receiver = new NotifyReceiver();
        notificationManager = (NotificationManager) LauncherApplication.getInstance().getSystemService(
                Context.NOTIFICATION_SERVICE);
        // 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telbenex.launcher.gone_alert");
        filter.addAction("com.telbenex.launcher.notify_reminder_cancel");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app.
        LauncherApplication.getInstance().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);

        // From here on, each successful weather load calls onLoadSuccess.
        WeatherLoader2.getInstance().addListener(this);
        // setReminders stores the parsed array asynchronously, so a load that finishes very early
        // may run with no reminders yet.
        setReminders(loadReminders());
    }

    /**
     * The reminders of the cloud config key "reminders" (function 9, section wea_notice): a JSON
     * array of objects with the fields of ReminderData and WeatherReminders, type 0 a
     * TemperatureReminder, else a RainSnowReminder. Null when none are configured.
     */
    private static ReminderData[] loadReminders() {
        // The empty default means the key is not configured. The method then returns null, and
        // buildReminderMsg skips its loop.
        String json = CloudConfig.getStringValue(9, "wea_notice", "reminders", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            ReminderData[] result = new ReminderData[array.length()];
            for (int i = 0; i < array.length(); ++i) {
                JSONObject item = array.getJSONObject(i);
                ReminderData data;
                // Type 0 builds a temperature reminder, whose triggerTime defaults to 0. Every
                // other type builds a rain-snow reminder, including types 2 and 3, which
                // buildReminderMsg checks.
                if (item.optInt("type") == 0) {
                    WeatherReminders.TemperatureReminder temperature = new WeatherReminders.TemperatureReminder();
                    temperature.triggerTime = item.optInt("triggerTime");
                    data = temperature;
                } else {
                    WeatherReminders.RainSnowReminder rainSnow = new WeatherReminders.RainSnowReminder();
                    // A missing triggerTime becomes -1, which checkRainOrSnow reads as the first
                    // usable hour. A missing hourLimit becomes 23, the last hour of the day.
                    rainSnow.triggerTime = item.optInt("triggerTime", -1);
                    rainSnow.hourLimit = item.optInt("hourLimit", 23);
                    data = rainSnow;
                }
                data.type = item.optInt("type");
                data.priority = item.optInt("priority");
                data.rank = item.optInt("rank");
                data.notificationBarVisible = item.optBoolean("notificationBarVisible");
                data.widgetVisible = item.optBoolean("widgetVisible");
                // These bounds are compared with isInTimeRange's value, which is the time of day
                // as epoch milliseconds on 1 January 1970.
                data.triggerStartTime = item.optLong("triggerStartTime");
                data.triggerEndTime = item.optLong("triggerEndTime");
                data.formatText = item.optString("formatText");
                data.title = item.optString("title");
                result[i] = data;
            }
            return result;
        } catch (JSONException e) {
            LauncherLogs.Logger2.i(TAG, "bad reminders config " + e);
            return null;
        }
    }

    /**
     * Keeps only a soft reference to the most recent Context it was given and replaces it on each
     * broadcast.
     */
    class NotifyReceiver extends BroadcastReceiver {

        private SoftReference<Context> contextRef;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (contextRef != null && contextRef.get() != null) {
                contextRef.clear();
            }
            contextRef = new SoftReference<Context>(context);
            final String action = intent.getAction();

            if ("com.telbenex.launcher.notify_reminder_cancel".equals(action)) {
                intent.getIntExtra("notifyId", -1);
            }

        }
    }

    /**
     * Holder idiom: class initialization creates the instance and runs its constructor's
     * registrations once, on the first getInstance call.
     */
    private static class SingletonHolder {
        private static WeatherReminderMsgCenter INSTANCE = new WeatherReminderMsgCenter();
    }

    public static WeatherReminderMsgCenter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * clear all reminders
     */
    public void clearReminders() {
        if (reminders != null) {
            for (int i = 0; i < reminders.size(); ++i) {
                final OrderedItem item = reminders.get(i);
                // Each priority-1 entry is cast to ReminderData, so every priority-1 item in the
                // list must be one. Its notification id is getDefaultIndex().
                if (item.priority == 1) {
                    ReminderData data = (ReminderData) item;
                    notificationManager.cancel(data.getDefaultIndex());
                }
            }
            reminders.clear();
        }
        // Afterwards reminders is null rather than empty, so any later reader must check for null.
        reminders = null;
    }

    public void notifyListenersRefresh() {
        // Posted to the UI thread, the same thread on which onReminderRemove walks the listener
        // list.
        UiThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int listenerNum = listeners.size();
                for (int i = 0; i < listenerNum; ++i) {
                    listeners.get(i).onDataRefresh();
                }

            }
        });

    }

    /**
     * An item reaches the notification bar only if it has priority 1, it allows the bar, and the
     * user's weather notification setting is on. The cast assumes every priority-1 item is a
     * ReminderData.
     */
    private void onReminderShow(OrderedItem reminder) {
        if (reminder != null && reminder.priority == 1) {
            ReminderData data = (ReminderData) reminder;

            final boolean enabled = data.notificationBarVisible;
            if (enabled) {
                if (CheetahSettings.getInstance().isWeatherNotifyEnabled()) {
                    WeatherNotifacationHelper.show(LauncherApplication.getInstance(), data);
                    String type = "" + data.getLimit();
                    String ref = "launcher_wea_remind_notifyshow";
                    // The report's appear value is the current hour as two digits, for example
                    // "08" at 8:15. Its class value is the reminder's getLimit().
                    SimpleDateFormat sdf = new SimpleDateFormat("HH");
                    String timeRank = sdf.format(new Date());
                    UserBehaviorReporter.getInstance().report(false, ref, "class", type, "appear", timeRank);

                }
            }
        }
    }

    public void addListener(ReminderListener listener) {
        // Null and duplicate listeners are ignored, so each listener is called at most once per
        // dispatch.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ReminderListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Shows a reminder: every eligible listener gets onReminderShow, and the private notification
     * path runs once. With no eligible listener nothing is shown at all, not even the
     * notification.
     */
    private void onReminderRemove(final OrderedItem reminder) {
        UiThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (reminder != null) {
                    int listenerNum = listeners.size();
                    boolean shown = false;
                    for (int i = 0; i < listenerNum; ++i) {
                        ReminderListener listener = listeners.get(i);
                        if (listener != null) {
                            if (reminder instanceof ReminderData) {
                                ReminderData data = (ReminderData) reminder;
                                // 类型 64 及以上只交给 3D 天气小部件
                                if (data.type >= 64 && !(listener instanceof WeatherWidget3DHostView)) {
                                    continue;
                                }
                            }
                            LauncherLogs.Logger2.d(TAG, "notifyListener run: "
                                    + listener.getClass().getName());
                            // The notification path runs once per reminder, on the first listener
                            // that receives it.
                            if (!shown) {
                                onReminderShow(reminder);
                                shown = true;
                            }
                            listeners.get(i).onReminderShow(reminder);
                        }
                    }
                }
            }
        });
    }

    /**
     * Moves now to 1 January 1970 while keeping the local clock time, so current is the time of
     * day in epoch milliseconds. Start and end must use that same scale. Example: a device in UTC
     * at 09:30 gives 34,200,000, which lies inside 28,800,000 to 36,000,000. The range is
     * half-open, and a range with start >= end never matches, so a window cannot wrap past
     * midnight.
     */
    private boolean isInTimeRange(long start, long end) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 1970);
        calendar.set(Calendar.DAY_OF_YEAR, 1);

        long current = calendar.getTimeInMillis();
        return current >= start && current < end;
    }

    /**
     * Returns true when no last update date is stored, or when that date falls on a different
     * calendar day than now. Both dates are read in the default time zone. getYear subtracts 1900
     * on both sides, so the comparison still holds.
     */
    private boolean isFirstVisitToday() {
        boolean firstVisit = true;

        Date last = prefs.getLastUpdateDate();
        if (last != null) {
            @SuppressWarnings("deprecation")
            int year = last.getYear();

            @SuppressWarnings("deprecation")
            int dayOfMonth = last.getDate();

            @SuppressWarnings("deprecation")
            int month = last.getMonth();

            Date current = Calendar.getInstance().getTime();

            @SuppressWarnings("deprecation")
            int curYear = current.getYear();

            @SuppressWarnings("deprecation")
            int curDayOfMonth = current.getDate();

            @SuppressWarnings("deprecation")
            int curMonth = current.getMonth();

            if (curDayOfMonth != dayOfMonth || curMonth != month || curYear != year) {
                firstVisit = true;
            } else {
                firstVisit = false;
            }
        }
        return firstVisit;
    }

    /**
     * Forecast for the current pass. onLoadSuccess sets it, and onMsgListBuilt clears it after one
     * buildReminderMsg run.
     */
    FlipState weatherData;

    /**
     * 温度变化提醒
     */
    private boolean checkTemperatureChange(FlipState fs, ReminderData data) {
        // The check passes only inside the configured time window, on the first visit of the day,
        // and when the first forecast entry differs enough from yesterday's stored temperature.
        Calendar now = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String today = format.format(now.getTime());

        WeatherReminders.TemperatureReminder tempData = (WeatherReminders.TemperatureReminder) data;

        boolean isInTimeRange = isInTimeRange(tempData.triggerStartTime, tempData.triggerEndTime);
        if (!isInTimeRange) {
            if (WeatherConfig.DEBUG) {
                Log.v(TAG, "not at time range " + tempData.triggerStartTime + " ~ "
                        + tempData.triggerEndTime);
            }
            return false;
        }

        if (!isFirstVisitToday()) {
            LauncherLogs.Logger2.w(TAG, "not first visit  between " + tempData.triggerStartTime
                    + " ~ " + tempData.triggerEndTime);
            return false;
        }

        // The entry with the lexicographically smallest key is taken as the current one.
        ArrayList<String> keys = new ArrayList<String>(fs.weatherMap.keySet());
        Collections.sort(keys);

        if (keys.isEmpty()) {
            if (WeatherConfig.DEBUG) {
                Log.v(TAG, "list is empty");
            }
            return false;
        }

        WeatherItem wData = fs.weatherMap.get(keys.get(0));
        int pre_tmp = prefs.getYesterdayTemperature();

        // Integer.MAX_VALUE means no temperature from yesterday is stored.
        if (pre_tmp == Integer.MAX_VALUE) {
            if (WeatherConfig.DEBUG) {
                Log.v(TAG, "pre_tmp == Integer.MAX_VALUE");
            }
            return false;
        }
        int cur_tmp = wData.getTemperature();
        int triggerTime = tempData.triggerTime;
        boolean fahrenHeit = CommonPrefs.getInstance()
                .isUseFahrenheit();
        String tmpSymbol = "°C";

        int diff;
        // The sign of triggerTime picks the direction and its magnitude sets the threshold. With
        // triggerTime 5, pre 20 and cur 26, diff is 6 and the check passes. With triggerTime -5,
        // pre 20 and cur 17, diff is 3 and it fails. With triggerTime 0, it passes whenever the
        // temperature did not rise.
        if (triggerTime > 0) {
            // 升温->升温太快
            diff = cur_tmp - pre_tmp;
        } else {
            // 降温->降温太快
            diff = pre_tmp - cur_tmp;
        }
        if (WeatherConfig.DEBUG) {
            Log.v(TAG, "diff == " + diff + "  delta=" + triggerTime);
        }
        if (diff >= Math.abs(triggerTime)) {
            if (fahrenHeit) {
                tmpSymbol = "°F";
                // Converts the difference, not an absolute temperature, using integer math: 6
                // becomes 6*9/5 = 10, shown as "10°F".
                diff = (Math.abs(diff) * 9) / 5;
            }

            try {
                tempData.text = tempData.formatText;
                // formatText must accept one argument, the absolute difference with its unit, for
                // example "6°C". A pattern that throws drops the reminder.
                tempData.text = String.format("" + tempData.text, Math.abs(diff) + tmpSymbol);
            } catch (Exception e) {
                if (WeatherConfig.DEBUG) {
                    Log.v(TAG, "text invalid e = " + e.toString());
                }
                return false;
            }

            return true;
        }
        return false;
    }

    /**
     * Walks the hourly items from the usable start hour up to hourLimit inclusive. It passes on
     * the first item whose condition code falls in the range for the type: 1 to 23 for type 2
     * (rain) and 40 to 58 for type 3 (snow).
     */
    private boolean checkRainOrSnow(int type, FlipState fs, ReminderData data) {
        ArrayList<WeatherItem> hourlyList = fs.hourlyItems;
        if (hourlyList.size() == 0) {
            return false;
        }

        WeatherReminders.RainSnowReminder rainData = (WeatherReminders.RainSnowReminder) data;
        boolean isInTimeRange = isInTimeRange(rainData.triggerStartTime, rainData.triggerEndTime);
        if (!isInTimeRange) {
            return false;
        }
        if (!isFirstVisitToday()) {
            return false;
        }

        // Rain and snow texts are used exactly as configured, without formatting.
        rainData.text = rainData.formatText;

        int nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY); // 24小时制

        // 数据的逐小时(时间)的起始时间？
        int from;
        try {
            // An hour that is not an integer falls back to the current hour.
            from = Integer.valueOf(hourlyList.get(0).hour);
        } catch (Exception e) {
            from = nowHour;
        }
        // 取今夕两者中的大值
        nowHour = nowHour <= from ? from : nowHour;

        // -1 means "from the first usable hour". The resolved hour is used for this call only.
        int triggerTime = rainData.triggerTime;
        if (triggerTime == -1) {
            triggerTime = nowHour;
        }

        // Index i and nowHour advance together, so item i is treated as hour nowHour. Example:
        // with nowHour 14, triggerTime 16 and hourLimit 20, items 0 and 1 (hours 14 and 15) are
        // skipped. Items 2 to 6 (hours 16 to 20) are checked, as far as the list reaches.
        for (int i = 0; i < hourlyList.size() && nowHour <= rainData.hourLimit; ++i, ++nowHour) {
            if (nowHour < triggerTime) {
                continue;
            }

            WeatherItem wData = hourlyList.get(i);
            int code = wData.getCondition().getCode();

            if (type == 2) {

                if (code >= 1 && code <= 23) {
                    return true;
                }
            } else if (type == 3) {
                if (code >= 40 && code <= 58) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setWeatherData(FlipState data) {
        // Replaces any FlipState not yet consumed.
        weatherData = data;
    }

    /**
     * Runs every configured reminder against weatherData, which onMsgListBuilt guarantees is
     * non-null. Types other than 0, 2 and 3 are ignored. Each match is dispatched on its own, so
     * one load can show several reminders.
     */
    private void buildReminderMsg() {
        if (reminderArray != null) {
            LauncherLogs.Logger2.i(TAG, "天气温馨提醒 数组大小: " + reminderArray.length);
        } else {
            LauncherLogs.Logger2.i(TAG, "天气温馨提醒 mDataArr == null");
        }
        for (int i = 0; reminderArray != null && i < reminderArray.length; ++i) {
            // The cast holds because setReminders fills reminderArray only from a ReminderData[].
            ReminderData reminderData = (ReminderData) reminderArray[i];
            LauncherLogs.Logger2.d(TAG, "buildReminderMsg: " + reminderData.toString());
            if (reminderData.type == 0) {
                if (checkTemperatureChange(weatherData, reminderData)) {
                    LauncherLogs.Logger2.i(TAG, "天气温馨提醒 温度变化");
                    onReminderRemove(reminderArray[i]);
                }

            } else if (reminderData.type == 2) {
                if (checkRainOrSnow(reminderData.type, weatherData, reminderData)) {
                    LauncherLogs.Logger2.i(TAG, "天气温馨提醒 下雨");
                    onReminderRemove(reminderArray[i]);
                }
            } else if (reminderData.type == 3) { // 降雪
                if (checkRainOrSnow(reminderData.type, weatherData, reminderData)) {
                    LauncherLogs.Logger2.i(TAG, "天气温馨提醒 降雪");
                    onReminderRemove(reminderArray[i]);
                }
            }
        }
    }

    /**
     * Parallel arrays: slot i pairs noticeTypes[i] with the window from startTimes[i] to
     * endTimes[i]. The fields persist across calls, so an empty config keeps the previous values.
     */
    private int[] noticeTypes;
    private String[] startTimes;
    private String[] endTimes;

    public void buildGreetingMsg() {
        if (!WeatherReverseManager.getInstance().isNewReverseEnabled()) {
            return;
        }
        loadNoticeTypes();
        loadNoticeTimes();
        // Every slot needs a type, a start and an end, so the three arrays must have the same
        // length.
        if (noticeTypes == null || noticeTypes.length == 0) {
            LauncherLogs.Logger2.i(TAG, "天气问候语 出错 1");
            return;
        }
        if (startTimes == null || startTimes.length != noticeTypes.length) {
            LauncherLogs.Logger2.i(TAG, "天气问候语 出错 2");
            return;
        }

        if (endTimes == null || endTimes.length != noticeTypes.length) {
            LauncherLogs.Logger2.i(TAG, "天气问候语 出错 3");
            return;
        }

        // The history holds comma-separated millisecond timestamps. Only the first one decides
        // whether the history belongs to today.
        String noticeHistory = CommonPrefs.getInstance().getGreetingHistory();
        String[] greetingHistory = noticeHistory.split(",");
        try {
            if (greetingHistory.length > 0) {
                String first = greetingHistory[0];
                if (!TextUtils.isEmpty(first)) {

                    // On the same day, three or more entries stop the pass, capping greetings at
                    // three a day. A first entry from an earlier day clears the history, so all
                    // slots are open again.
                    if (TimeFormat.isSameDay(Long.parseLong(first), System.currentTimeMillis())) {
                        if (greetingHistory.length >= 3) {
                            LauncherLogs.Logger2.i(TAG, "天气问候语 每天最多展示3次");
                            return;
                        }
                    } else {
                        CommonPrefs.getInstance().setGreetingHistory("");
                        greetingHistory = null;
                        LauncherLogs.Logger2.i(TAG, "天气问候语 不是同一天，清除数据");
                    }
                }
            }
        } catch (Exception e) {
            // A timestamp that cannot be parsed resets the stored history.
            CommonPrefs.getInstance().setGreetingHistory("");
        }


        // Each slot is handled in its own try block, so a bad time string or a failed resource
        // lookup skips only that slot.
        for (int i = 0; i < noticeTypes.length; ++i) {
            try {
                boolean isInReminderRange = TimeFormat.isInTimeRange(startTimes[i], endTimes[i]);
                if (isInReminderRange) {
                    boolean historyClicked = false;
                    // A slot is skipped if any stored timestamp already lies inside its window.
                    if (greetingHistory != null && greetingHistory.length > 0) {
                        for (int j = 0; j < greetingHistory.length; ++j) {
                            if (!TextUtils.isEmpty(greetingHistory[j])) {
                                long timeInMills = Long.parseLong(greetingHistory[j]);
                                if (TimeFormat.isInTimeRange(timeInMills, startTimes[i], endTimes[i])) {
                                    historyClicked = true;
                                    LauncherLogs.Logger2.i(TAG, "天气问候语 当前时间段显示过" + startTimes[i] + "  "
                                            + endTimes[i]);
                                    break;
                                }
                            }
                        }
                    }
                    if (!historyClicked) {

                        int type = noticeTypes[i];
                        // Only types 64 and 65 pass this check. Type 66 gives index 2, past the
                        // two-entry array, and type 0 gives -64.
                        if (type < 0 || (type - 64) < 0 || (type - 64) >= messageArrayIds.length) {
                            LauncherLogs.Logger2.i(TAG, "天气问候语 云控配置错误");
                            continue;
                        }
                        int arrId = messageArrayIds[type - 64];
                        if (arrId == 0) {
                            LauncherLogs.Logger2.i(TAG, "天气问候语 不支持当前类型");
                            continue;
                        }
                        // The stored per-type index chooses which string of the array to show. An
                        // index outside the array skips the slot.
                        int index = CommonPrefs.getInstance().getNoticeIndex(type);
                        String[] msgArr = LauncherApplication.getInstance().getResources()
                                .getStringArray(arrId);
                        if (msgArr == null || index < 0 || index >= msgArr.length) {
                            LauncherLogs.Logger2.i(TAG, "天气问候语 index " + index + " 已经显示完成 " + type);
                            continue;
                        }
                        String text = msgArr[index];
                        LauncherLogs.Logger2.i(TAG, "天气问候语 index " + index + "  " + text);
                        ReminderData remindInfo = new ReminderData();
                        // Priority 1 routes the item through onReminderShow, but
                        // notificationBarVisible false keeps it out of the notification bar. Type
                        // 64 or higher sends it only to WeatherWidget3DHostView listeners.
                        remindInfo.priority = 1;
                        remindInfo.priority2 = index;
                        remindInfo.type = type;
                        remindInfo.notificationBarVisible = false;
                        remindInfo.widgetVisible = true;
                        remindInfo.text = text;
                        remindInfo.triggerStartTime = TimeFormat.parseTime(startTimes[i]);
                        remindInfo.triggerEndTime = TimeFormat.parseTime(endTimes[i]);
                        // Ten minutes, which is 600,000 ms.
                        remindInfo.triggerTimeSpan = 10 * 60 * 1000;
                        remindInfo.rank = 2;
                        remindInfo.title = text;

                        onReminderRemove(remindInfo);
                    }
                }

            } catch (Exception e) {
                LauncherLogs.Logger2.i(TAG, "天气问候语 出错 " + e.toString());
            }

        }

    }

    /**
     * Parses the comma-separated type list. At the first bad number, parsing stops and that entry
     * and all later ones stay 0. For example, "64,x,65" gives [64, 0, 0], and buildGreetingMsg
     * then rejects the zeros as out of range.
     */
    private void loadNoticeTypes() {
        String typeStr = CloudConfig.getStringValue(9,
                "wea_notice", "type", "");
        if (!TextUtils.isEmpty(typeStr)) {
            String[] typeStrArr = typeStr.split(",");

            if (typeStrArr != null) {
                noticeTypes = new int[typeStrArr.length];

                try {
                    for (int j = 0; j < typeStrArr.length; ++j) {
                        noticeTypes[j] = Integer.parseInt(typeStrArr[j]);
                    }

                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Both lists are replaced together, and only when both are set. buildGreetingMsg checks their
     * lengths against noticeTypes.
     */
    private void loadNoticeTimes() {
        String beginTime = CloudConfig.getStringValue(9,
                "wea_notice", "starttime", "");
        String endTime = CloudConfig.getStringValue(9,
                "wea_notice", "endtime", "");
        if (!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime)) {

            startTimes = beginTime.split(",");
            endTimes = endTime.split(",");

        }
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadSuccess(WeatherBundle data) {
        // Greetings do not depend on the forecast, so they run even when the data below is
        // incomplete.
        buildGreetingMsg();
        // Every one of these parts is needed to build the FlipState. A missing part ends the pass
        // without any reminder check.
        if (data.location == null || data.sunPhaseInfo == null || data.hourlyForecasts == null
                || data.forecastMap == null) {
            return;
        }
        HashMap<String, ForecastItem> forecastMap = data.forecastMap;
        ArrayList<ForecastItem> hourlyForecasts = data.hourlyForecasts;
        QuietHours sunPhaseInfo = data.sunPhaseInfo;
        CityLocation location = data.location;
        HashMap<String, WeatherItem> weathers = ForecastItem
                .buildWeatherMap(forecastMap, location);
        if (weathers == null) {
            LauncherLogs.Logger2.d(TAG, "onSucceeded: weathers == null");
            return;
        }
        ArrayList<WeatherItem> hourlyItems = ForecastItem.buildHourlyItems(weathers,
                hourlyForecasts, location);

        FlipState fs = new FlipState();
        fs.weatherMap = weathers;
        fs.hourlyItems = hourlyItems;
        fs.quietHours = sunPhaseInfo;
        fs.cityInfo = data.cityInfo;
        fs.location = location;

        setWeatherData(fs);
        LauncherLogs.Logger2.i(TAG, "天气温馨提醒 数据请求成功");
        // Code 0 marks success, so the update hour is saved after the checks.
        onMsgListBuilt(0);
    }

    @Override
    public void onLoadFailed(int errorCode) {
    }

    public void onMsgListBuilt(int errorCode) {
        LauncherLogs.Logger2.i(TAG, "天气温馨提醒 buildMsgList");
        // The checks run before saveUpdateHour, so isFirstVisitToday sees the stored state from
        // before this load. weatherData is then cleared so the same forecast is not checked twice.
        if (weatherData != null) {
            buildReminderMsg();
            weatherData = null;
        }

        if (errorCode == 0) {
            prefs.saveUpdateHour();
        }

    }

    public void setReminders(final ReminderData[] reminderArray) {

        // The array is assigned on a background thread, so a reminder pass that starts before this
        // runnable runs still sees the previous array.
        UiThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                WeatherReminderMsgCenter.this.reminderArray = reminderArray;
            }
        });

    }

}
