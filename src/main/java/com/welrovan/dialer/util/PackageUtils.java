/*
 * Reports whether a package is installed by asking PackageManager for its info; null arguments or
 * a NameNotFoundException give false.
 */
package com.welrovan.dialer.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (!(context == null || packageName == null)) {
            PackageManager pm = context.getPackageManager();
            try {
                pm.getPackageInfo(packageName, 1);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return false;
    }
}
