/*
 * Answers API-level and reflection checks so callers can branch on what the running platform
 * offers.
 */
package com.welrovan.dialer.util;

import android.os.Build;

public final class DialerFlags {

    public static boolean isLollipopCompatible() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isMarshmallowCompatible() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isNougatCompatible() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isMethodAvailable(String className, String methodName, Class<?>... params) {
        try {
            // getMethod finds only public methods, inherited ones included, whose parameter types
            // match exactly.
            Class.forName(className).getMethod(methodName, params);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The multi-vCard URI came with API 21. */
    public static boolean supportsMultiVcard() {
        return isLollipopCompatible();
    }

    /** CallLog.Calls.NUMBER_PRESENTATION came with API 19. */
    public static boolean isPresentationEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
