/*
 * Holds one weather reminder: its type code, where it may be shown, its time window, title and
 * texts, and the actions to run on trigger and click. It plugs into OrderedItem through three
 * hooks that return the trigger time, the time span and the notify id. Each new instance takes the
 * current WeatherNotifacationHelper.nextNotifyId and increments that counter, so ids grow in
 * construction order. The trigger time can only be set through setTriggerTime, and the icon is
 * chosen from the type code alone.
 */
package com.telbenex.launcher.weather;

import com.telbenex.launcher.R;
import com.telbenex.launcher.weather.alert.WeatherNotifacationHelper;

public class ReminderData extends OrderedItem {
    public int type;

    public boolean notificationBarVisible; // 显示在通知面板中
    public boolean widgetVisible; // 显示在桌面widget中

    public long triggerStartTime; //提醒开始时刻
    public long triggerEndTime; //提醒结束时刻

    public long triggerTimeSpan = 0; // 当前提醒时间跨度
    private long triggerTime;  //当前提醒触发时间

    public String text;  //提醒文本信息
    public String formatText; // 格式化文本
    public int priority2;

    public String title; // 提醒标题
    public int notifyId = WeatherNotifacationHelper.nextNotifyId++; // 该提醒的标识id,每次新的提醒都不一样，且自增

    public boolean dismissed = false; // 是否已经dismiss

    public long lastShownTime; //最后显示的时间

    public long lastTriggerTime; //上次触发的时间

    public Runnable triggerAction;

    public Runnable clickAction;

    /**
     * Only type codes 0, 2, 3 and values of 64 or more map to a drawable; any other code, such as
     * 1 or 10, returns 0.
     */
    public int getIconRes() {
        int iconResId = 0;
        if (type == 0) {
            iconResId = R.drawable.icon_tips_temperature;
        } else if (type == 2) {
            iconResId = R.drawable.icon_tips_rain;
        } else if (type == 3) {
            iconResId = R.drawable.icon_tips_snow;
        } else if (type >= 64) {
            iconResId = R.drawable.icon_notice;
        }
        return iconResId;
    }

    public void setTriggerTime(long triggerTime) {
        this.triggerTime = triggerTime;
    }

    /**
     * The timestamp stays 0 until setTriggerTime is called.
     */
    @Override
    public long getTimestamp() {
        return triggerTime;
    }

    @Override
    public long getOffset() {
        return triggerTimeSpan;
    }

    /**
     * Falls back to the construction-order notify id, so an earlier-built reminder gets a lower
     * default index.
     */
    @Override
    public int getDefaultIndex() {
        return notifyId;
    }

    /**
     * The inherited rank is printed under the label priority, and the inherited priority under the
     * label msg_type.
     */
    @Override
    public String toString() {
        return "ReminderData" + "{"
                + "type=" + type
                + ", notificationBarVisible=" + notificationBarVisible
                + ", widgetVisible=" + widgetVisible
                + ", triggerStartTime=" + triggerStartTime
                + ", triggerEndTime=" + triggerEndTime
                + ", trigger_time_span=" + triggerTimeSpan
                + ", text='" + text + '\''
                + ", formatText='" + formatText + '\''
                + ", priority=" + rank
                + ", title='" + title + '\''
                + ", notifyId=" + notifyId
                + ", msg_type=" + priority
                + '}';
    }
}
