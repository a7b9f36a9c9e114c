/*
 * Null-safe equality and hashing: two nulls are equal, and hash combines its arguments through
 * Arrays.hashCode.
 */
package com.welrovan.dialer.util;

import android.support.annotation.Nullable;

import java.util.Arrays;

public final class ObjectsCompat {


    public static boolean equal(@Nullable Object a, @Nullable Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static int hash(@Nullable Object... objects) {
        return Arrays.hashCode(objects);
    }
}
