/*
 * Checks that ComponentChangeMonitor runs its callback once the top task's activity stops being
 * the watched component. Robolectric's ActivityManager shadow supplies the running-task list,
 * which showOnTop replaces, and the test polls until the callback sets a flag.
 */
package com.welrovan.dialer.monitor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.welrovan.dialer.FakeTableProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ComponentChangeMonitorTest {

    /**
     * Replaces the task list with one task whose top activity is the given class in package
     * com.example.
     */
    private static void showOnTop(ActivityManager am, String activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.example", activity);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    @Test
    public void theMonitorCallsBackWhenTheTopComponentChanges() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The watched component is on top before start, so the monitor begins with a match.
        showOnTop(am, "com.example.Settings");
        // A one-element array, because the anonymous Runnable can only write through a final
        // reference.
        final boolean[] changed = new boolean[1];
        ComponentChangeMonitor monitor = new ComponentChangeMonitor(context, new Runnable() {
            @Override
            public void run() {
                changed[0] = true;
            }
        }, 0, 100);
        // setComponent returns the monitor, so start can be chained onto it.
        monitor.setComponent(new ComponentName("com.example", "com.example.Settings")).start();
        // Switches the top activity after start; this change is what the callback must report.
        showOnTop(am, "com.example.Home");
        FakeTableProvider.await(() -> changed[0]);
        // Stops the monitor before asserting, so it does not keep running after the test.
        monitor.stop();
        assertTrue(changed[0]);
    }
}
