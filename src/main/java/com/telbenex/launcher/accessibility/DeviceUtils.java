/*
 * Identifies the device from build properties: isXiaomi compares Build.BRAND ignoring case, and
 * isCmBuild checks the display id prefix, returning false when Build.DISPLAY is null or empty.
 */
package com.telbenex.launcher.accessibility;

import android.os.Build;
import android.text.TextUtils;

public class DeviceUtils {
    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isCmBuild() {
        if (TextUtils.isEmpty(Build.DISPLAY)) {
            return false;
        }
        return Build.DISPLAY.startsWith("cm_pisces");
    }
}
