/*
 * Chooses, by SDK level, which permission the launcher checks and requests. From
 * notificationListenerMinSdk up, both methods go through NotificationListenerUtils; below it, they
 * go through AccessibilityUtils. Because both compare against the same threshold, the check and
 * the request target the same mechanism.
 */
package com.telbenex.launcher.accessibility;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

public class AccessibilityCompat {
    public static boolean isEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= notificationListenerMinSdk) {
            return NotificationListenerUtils.isNotificationListenerEnabled(context);
        }
        return AccessibilityUtils.isAccessibilityServiceEnabled(context);
    }

    /**
     * Opens the guide or settings screen for enabling a service
     * @return true if successfully started
     */
    public static boolean enableService(Activity activity, String serviceName) {
        if (Build.VERSION.SDK_INT >= notificationListenerMinSdk) {
            return NotificationListenerUtils.openGuide(activity, serviceName);
        }
        return AccessibilityUtils.openAccessibilitySettings(activity, serviceName);
    }

    /**
     * Package-private and not final, so same-package code can move the threshold for both methods
     * at once.
     */
    static int notificationListenerMinSdk = 18;
}
