/*
 * Fires when the foreground component differs from a reference component. The reference can be set
 * before start through setComponent; otherwise the first non-null component seen becomes the
 * reference.
 */
package com.welrovan.dialer.monitor;

import android.content.ComponentName;
import android.content.Context;

public class ComponentChangeMonitor extends AbstractComponentMonitor {

    protected ComponentName monitoredComponent = null;

    /**
     * Monitor component change
     */
    public ComponentChangeMonitor(Context context, Runnable callback,
                                  int startDelayMillis, int delayMillis) {
        super(context, callback, startDelayMillis, delayMillis);
    }

    @Override
    protected boolean checkComponent(ComponentName component) {
        boolean end = false;
        // A null top component never ends monitoring and never becomes the reference.
        if ( component != null ) {
            if ( monitoredComponent == null ) {
                monitoredComponent = component;
            } else if ( !ComponentUtils.isSameComponent( monitoredComponent, component ) ) {
                // Components are compared with ComponentUtils.isSameComponent, not with reference
                // equality.
                end = true;
            }
        }
        return end;
    }

    public ComponentChangeMonitor setComponent(ComponentName component) {
        // The reference can only change before the thread sets started, after its start delay.
        if ( started ) {
            throw new RuntimeException("Monitor has been start!");
        }
        monitoredComponent = component;
        return this;
    }

}
