/*
 * Tracks the foreground component while monitoredComponent stays in its package. The first
 * component seen from that package replaces the reference and sets foundLauncher. After that, any
 * component from another package ends monitoring; before it, only one whose class or package name
 * contains "launcher" does.
 */
package com.welrovan.dialer.monitor;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

public class LauncherAwareMonitor extends ComponentChangeMonitor {

    private boolean foundLauncher = false;

    private int nonLauncherCount = 0;

    /**
     * Finishes once a component outside the monitored package is a launcher, or after
     * 300 checks of other components.
     */
    public LauncherAwareMonitor(Context context, Runnable callback, int startDelayMillis,
                                int delayMillis) {
        super(context, callback, startDelayMillis, delayMillis);
    }

    @Override
    protected boolean checkComponent(ComponentName component) {
        boolean end = false;
        if ( component == null ) {
            return end;
        }
        // monitoredComponent is passed as c2 and dereferenced, so it needs setting through
        // setComponent before checks reach here.
        if ( !isSamePackage(component, monitoredComponent) ) {
            if ( !foundLauncher && !component.getClassName().contains("launcher")
                    && !component.getPackageName().contains("launcher") ) {
                // Checks that do not end monitoring sleep delayMillis, so 300 of them at 500 ms
                // take about 150 s.
                nonLauncherCount++;
            } else {
                end = true;
            }
        } else if ( !foundLauncher ) {
            monitoredComponent = component;
            foundLauncher = true;
        }

        if ( nonLauncherCount >= 300 ) {
            end = true;
        }
        return end;
    }


    public boolean isSamePackage(ComponentName c1, ComponentName c2) {
        // A component without package and class name counts as a match
        if (TextUtils.isEmpty(c1.getPackageName()) && TextUtils.isEmpty(c1.getClassName())) {
            return true;
        }
        if (TextUtils.isEmpty(c1.getPackageName()) || TextUtils.isEmpty(c2.getPackageName())
                || !c1.getPackageName().equals(c2.getPackageName())) {
            return false;
        }

        return true;
    }
}
