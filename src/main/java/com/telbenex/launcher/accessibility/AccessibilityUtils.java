/*
 * Checks whether this app's accessibility service is switched on, and opens the system screen
 * where the user can switch it on. The check reads two secure settings: the global accessibility
 * flag and the colon-separated list of enabled services. Opening settings prefers a
 * device-specific intent on some devices and falls back to the standard accessibility settings.
 * After a successful start it schedules a guide overlay one second later, except when the
 * device-specific intent was used.
 */
package com.telbenex.launcher.accessibility;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.launcher.accessibility.guide.AccessibilityGuide;
import com.telbenex.launcher.locker.LockerManager;

public class AccessibilityUtils {
    public static boolean isAccessibilityServiceEnabled(Context context) {
        boolean enable = false;

        String service = context.getPackageName();

        int accessibilityEnabled = 0;
        try {
            // getInt throws when the setting is absent; the exception is caught,
            // accessibilityEnabled stays 0 and the method returns false.
            accessibilityEnabled = Settings.Secure.getInt(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

        // Entries are split on ':', e.g. "com.x/com.x.Svc:com.y/.A" gives "com.x/com.x.Svc" and
        // "com.y/.A".
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(
                ':');

        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String componentNameString = mStringColonSplitter.next();

                    // Matching ignores case and looks for the package name anywhere in the entry:
                    // for package "com.x", the entry "com.x/com.x.Svc" matches.
                    if (componentNameString.toLowerCase().contains(service.toLowerCase())) {
                        enable = true;
                        break;
                    }
                }
            }
        }
        return enable;
    }

    public static boolean openAccessibilitySettings(final Context context, String className) {
        Intent intent;
        boolean showGuide = true;
        // Only devices where isXiaomi is true and the display id does not start with "cm_pisces"
        // try a device-specific intent. That intent is built from the "acc_name" config value,
        // which is an empty string if unset.
        if (DeviceUtils.isXiaomi() && !DeviceUtils.isCmBuild()) {
            String accName = LockerManager.getInstance().getConfig().getString(
                    "acc_name", "");
            intent = MiuiIntents.buildIntent(context, accName);

            if (null != intent) {
                // a device-specific settings intent was found, no guide is shown for it
                showGuide = false;
            } else {
                intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            }
        } else {
            intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        }
        // NEW_TASK lets the start work from a non-Activity context; together with CLEAR_TASK, any
        // existing task of the target activity is cleared first.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean started = ActivityStarter.startSafely(context, intent);
        // The guide is posted 1000 ms later through ThreadManager, and only when startSafely
        // reported that the settings screen started.
        if (showGuide && started) {
            ThreadManager.postDelayed(0, new Runnable() {
                @Override
                public void run() {
                    AccessibilityGuide.showGuide(context);
                }
            }, 1000);
        }
        return started;
    }
}
