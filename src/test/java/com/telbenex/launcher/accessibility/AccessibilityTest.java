/*
 * Checks how notification listener access is detected and how the app sends the user to settings
 * screens. AccessibilityCompat.isEnabled reads the secure enabled_notification_listeners string
 * and enableService opens the notification guide; the second test follows AccessibilityUtils with
 * the build brand changed and an accessibility service name stored in the locker config.
 */
package com.telbenex.launcher.accessibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.telbenex.launcher.R;
import com.telbenex.launcher.locker.LockerManager;
import com.telbenex.launcher.notification.activity.NotificationGuideActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccessibilityTest {

	@Test
	public void listenerCountsOnlyForThisExactPackageAndGuideOpens() {
		Application app = RuntimeEnvironment.getApplication();
		// This entry's package only starts with the app's package, and isEnabled must reject it;
		// the next value holds the exact package as the second colon-separated entry.
		Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
				"com.telbenex.launcher.other/a.B:bad");
		assertFalse(AccessibilityCompat.isEnabled(app));
		Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
				"x/y.Z:com.telbenex.launcher/com.alterel.service.as.NCListenerService");
		assertTrue(AccessibilityCompat.isEnabled(app));

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// enableService reports true and starts the notification guide from the given activity.
		assertTrue(AccessibilityCompat.enableService(activity, "svc"));
		assertEquals(NotificationGuideActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void xiaomiWithoutVendorIntentOpensGenericSettingsThenGuide() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowBuild.setBrand("Xiaomi");
		// commit writes at once, so the name is stored before openAccessibilitySettings runs.
		LockerManager.getInstance().getConfig().edit().putString("acc_name", "com.telbenex.launcher/a.Acc").commit();
		assertTrue(AccessibilityUtils.openAccessibilitySettings(app, "svc"));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, started.getAction());
		// The tip toast appears only after the main looper runs, so it is advanced by a second
		// before the toast is read.
		ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(app.getString(R.string.accessibility_guide_tip), ShadowToast.getTextOfLatestToast());
	}
}
