/*
 * Tests for and requests notification access for this app. On SDK 18 and up, the grant is read
 * from the enabled-notification-listeners secure setting; below that, the accessibility setting is
 * checked instead. getSettingsIntent returns the intent for the matching settings screen only when
 * access is missing. isNotificationAccessGranted reads a null result from it as granted.
 */
package com.telbenex.launcher.accessibility;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.alterel.ncutils.AccessibilityServiceUtils;
import com.telbenex.launcher.notification.activity.NotificationGuideActivity;

public class NotificationListenerUtils {
    public static Intent getSettingsIntent(Context context) {
        Intent settingsIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (!isNotificationListenerEnabled(context)) {
                settingsIntent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            }
        } else if (!AccessibilityServiceUtils.isAccessibilitySettingsOn()) {
            settingsIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        }
        if (settingsIntent != null) {
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return settingsIntent;
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        boolean result = false;
        // The setting holds flattened component names separated by ':', e.g.
        // "com.x/com.x.Listener:com.y/.L"; when it is null or empty the method returns false.
        String notificationSetting = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(notificationSetting)) {
            final String[] names = notificationSetting.split(":");
            for (int i = 0; i < names.length; i++) {
                // Entries that do not parse are skipped; a parsed entry counts only when its
                // package equals this app's package exactly, so for "com.x" the entry "com.y/.L"
                // does not match.
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn == null) {
                    continue;
                }
                if (cn.getPackageName().equals(context.getPackageName())) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Unlike getSettingsIntent, this returns an intent whether or not access is already granted.
     */
    public static Intent getListenerIntent() {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        } else {
            intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Starts NotificationGuideActivity with the given name and returns true without any check that
     * the start succeeded.
     */
    public static boolean openGuide(Activity activity, String name) {
        NotificationGuideActivity.startGuide(
                activity, 1 ,name,true);
        return true;
    }

    public static boolean isNotificationAccessGranted(Context context) {
        return getSettingsIntent(context) == null;
    }
}
