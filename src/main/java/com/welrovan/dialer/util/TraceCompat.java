/*
 * Wraps android.os.Trace sections, which exist from API 18; on older devices both calls do
 * nothing. Calls must be paired on the same thread.
 */
package com.welrovan.dialer.util;

import android.os.Build;
import android.os.Trace;

public class TraceCompat {

    public static void beginSection(String sectionName) {

        if (Build.VERSION.SDK_INT >= 18) {
            Trace.beginSection(sectionName);
        }

    }


    public static void endSection() {

        if (Build.VERSION.SDK_INT >= 18) {
            Trace.endSection();
        }

    }
}
