/*
 * Starts an activity and turns any exception from startActivity, such as an unresolvable intent,
 * into a false return after printing the stack trace.
 */
package com.telbenex.launcher.accessibility;

import android.content.Context;
import android.content.Intent;

public class ActivityStarter {
    public static boolean startSafely(Context context, Intent intent) {
        boolean result = false;
        try {
            context.startActivity(intent);
            result = true;
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        return result;
    }
}
