/*
 * Starts an activity for an intent. On eng or userdebug builds it first checks whether this app
 * could handle the intent itself, and throws an AssertionError if so. The check copies the intent,
 * limits it to this package, and asks the package manager for default-matching activities.
 */
package com.welrovan.dialer.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

public class IntentUtils {
    public static void startActivityOutsideApp2(Context context, Intent intent) {
        boolean isDebugEnabled = Build.TYPE.equals("eng") || Build.TYPE.equals("userdebug");
        if (isDebugEnabled && resolveIntentInApp(context, intent) != null) {
            throw new AssertionError("startActivityOutsideApp() was called for an intent that can"
                    + " be handled inside the app");
        }
        context.startActivity(intent);
    }

    private static Intent resolveIntentInApp(Context context, Intent intent) {
        try {
            Intent intentInApp = new Intent(intent);
            intentInApp.setPackage(context.getPackageName());
            final List<ResolveInfo> infoList = context.getPackageManager()
                    .queryIntentActivities(intentInApp, PackageManager.MATCH_DEFAULT_ONLY);
            if (infoList == null || infoList.size() == 0) {
                return null;
            }

            // Pins the copy to the first match's class when that class has a name; otherwise the
            // package-limited copy is returned unchanged.
            if (infoList.get(0).activityInfo != null &&
                    !TextUtils.isEmpty(infoList.get(0).activityInfo.name)) {
                intentInApp.setClassName(context.getPackageName(), infoList.get(0).activityInfo.name);
            }
            return intentInApp;
        } catch (Exception e) {
            // Any lookup failure counts as "not handled in the app", so the caller still starts
            // the activity.
            return null;
        }
    }
}
