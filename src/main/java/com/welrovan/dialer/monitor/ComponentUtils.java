/*
 * Finds which app component is in front and compares components. Usage events are read first when
 * usage access is granted, and the running-task list is the fallback.
 */
package com.welrovan.dialer.monitor;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;

import com.welrovan.dialer.util.UsageStatsUtils;

import java.util.List;

public final class ComponentUtils {

    /**
     * The component in front: from the last usage event when usage access is granted, else from
     * the running tasks; null when neither tells.
     */
    public static ComponentName getTopComponent(Context context) {
        if (UsageStatsUtils.hasUsageAccess(context)) {
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            if (usm != null) {
                long now = System.currentTimeMillis();
                // Only the last 60 seconds of events are read; an app brought forward earlier
                // yields no event and falls through to the task list.
                UsageEvents events = usm.queryEvents(now - 60000, now);
                UsageEvents.Event event = new UsageEvents.Event();
                ComponentName top = null;
                // top is overwritten on each match, so the last MOVE_TO_FOREGROUND in the window
                // wins; getNextEvent refills the one reused Event object.
                while (events != null && events.getNextEvent(event)) {
                    if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        top = new ComponentName(event.getPackageName(), event.getClassName());
                    }
                }
                if (top != null) {
                    return top;
                }
            }
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the one in front.
        List<ActivityManager.RunningTaskInfo> tasks = am != null ? am.getRunningTasks(1) : null;
        return tasks != null && !tasks.isEmpty() ? tasks.get(0).topActivity : null;
    }

    public static boolean isSameComponent(ComponentName a, ComponentName b) {
        // Two nulls count as the same; a null and a non-null do not.
        return a == null ? b == null : a.equals(b);
    }
}
