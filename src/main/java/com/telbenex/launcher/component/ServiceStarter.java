package com.telbenex.launcher.component;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ServiceStarter {
    /**
     * Starts the service directly. On Build.VERSION_CODES#O and above, if the direct start
     * fails with an IllegalStateException, the intent is handed to
     * ForegroundStarterService, which is started as a foreground service instead.
     *
     * @param intent The description of the service to be started
     */
    public static void startServiceCompat(Context context, Intent intent) {
        // Below O the intent is started directly with no catch, so any exception reaches the
        // caller.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            context.startService(intent);
        } else {
            try {
                context.startService(intent);
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                // Only IllegalStateException triggers the foreground fallback; other exceptions
                // are swallowed after being passed on.
                if (e instanceof IllegalStateException) {
                    // The original intent travels as the "cml_intent" extra, so
                    // ForegroundStarterService has to read it back under that key.
                    intent = new Intent(context, ForegroundStarterService.class)
                        .putExtra("cml_intent", intent);
                    try {
                        context.startForegroundService(intent);
                    } catch (Exception ex) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
                    }
                }
            }
        }
    }
}
