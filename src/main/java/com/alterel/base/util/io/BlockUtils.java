/*
 * Reads StatFs block figures as long values across Android versions. Below API 18 it calls the int
 * getters directly. Otherwise it looks up the matching *Long method by reflection and invokes it.
 * Any lookup or invocation failure is reported to CrashReporter, and the method then falls back to
 * the int getter. The three methods follow this pattern independently and share no state.
 */
package com.alterel.base.util.io;

import android.os.Build;
import android.os.StatFs;

import com.google.crash.CrashReporter.ReportingImpl.ReportingCore.ReportSender.CrashReporter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Utilities for compatibility for {@link StatFs}
 */
public final class BlockUtils {
    public static long getAvailableBlocks(final StatFs statFs) {
        // Checked only when assertions are enabled; otherwise a null statFs throws
        // NullPointerException at its first use below.
        assert (statFs != null);

        // The long-returning StatFs getters exist from JELLY_BEAN_MR2 (API 18), so older releases
        // can only use the int form.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return statFs.getAvailableBlocks();
        }

        Method method = null;
        try {
            method = statFs.getClass().getMethod("getAvailableBlocksLong");
        } catch (NoSuchMethodException e) {
            CrashReporter.reportException(e);
        }

        // Null here means only that the lookup threw NoSuchMethodException, which has already been
        // reported.
        if (method == null) {
            return statFs.getAvailableBlocks();
        }

        try {
            // The boxed Long from invoke is unboxed to the long return, while the int fallbacks
            // widen implicitly.
            return (Long) method.invoke(statFs);
        } catch (IllegalArgumentException e) {
            CrashReporter.reportException(e);
        } catch (IllegalAccessException e) {
            CrashReporter.reportException(e);
        } catch (InvocationTargetException e) {
            CrashReporter.reportException(e);
        }

        // Reached only after an invocation exception has been reported.
        return statFs.getAvailableBlocks();
    }

    public static long getBlockCount(final StatFs statFs) {
        assert (statFs != null);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return statFs.getBlockCount();
        }

        Method method = null;
        try {
            method = statFs.getClass().getMethod("getBlockCountLong");
        } catch (NoSuchMethodException e) {
            CrashReporter.reportException(e);
        }

        if (method == null) {
            return statFs.getBlockCount();
        }

        try {
            return (Long) method.invoke(statFs);
        } catch (IllegalArgumentException ex) {
            CrashReporter.reportException(ex);
        } catch (IllegalAccessException ex) {
            CrashReporter.reportException(ex);
        } catch (InvocationTargetException ex) {
            CrashReporter.reportException(ex);
        }

        return statFs.getBlockCount();
    }

    /**
     * Same version check, reflective lookup and fallback as getAvailableBlocks, applied to the
     * block size.
     */
    public static long getBlockSize(final StatFs statFs) {
        assert (statFs != null);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return statFs.getBlockSize();
        }

        Method method = null;
        try {
            method = statFs.getClass().getMethod("getBlockSizeLong");
        } catch (NoSuchMethodException e) {
            CrashReporter.reportException(e);
        }

        if (method == null) {
            return statFs.getBlockSize();
        }

        try {
            return (Long) method.invoke(statFs);
        } catch (IllegalArgumentException ex) {
            CrashReporter.reportException(ex);
        } catch (IllegalAccessException ex) {
            CrashReporter.reportException(ex);
        } catch (InvocationTargetException ex) {
            CrashReporter.reportException(ex);
        }

        return statFs.getBlockSize();
    }
}
