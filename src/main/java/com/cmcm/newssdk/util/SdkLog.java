/*
 * Thin wrapper over android.util.Log that prints only while the static debugEnabled flag is true,
 * which it is not by default.
 */
package com.cmcm.newssdk.util;

import android.util.Log;

public class SdkLog {
    public static final String TAG = SdkLog.class.getSimpleName();
    /**
     * Public and mutable, so any caller can switch all SDK logging on or off at runtime.
     */
    public static boolean debugEnabled = false;

    public static void debug(String tag, String msg){
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg){
        if (debugEnabled) {
            Log.i(tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable throwable){
        if (debugEnabled) {
            Log.e(tag, msg, throwable);
        }
    }

    public static void logError(String tag,String msg){
        if (debugEnabled) {
            Log.e(tag, msg);
        }
    }

}
