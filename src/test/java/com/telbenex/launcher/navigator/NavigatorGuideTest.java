/*
 * Shows the navigator guide over a launcher. Showing it must set navigator_guide_shown in
 * common_prefs and log launcher_menu_guide_display as the latest reporter event. The test then
 * runs the main looper until the guide hides itself.
 */
package com.telbenex.launcher.navigator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.telbenex.launcher.Launcher;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NavigatorGuideTest {

	@Test
	public void guideShowsThenHidesAfterItsFade() {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		NavigatorGuide guide = new NavigatorGuide(launcher);
		guide.show();
		assertTrue(guide.isShowing());
		assertTrue(launcher.getSharedPreferences("common_prefs", Context.MODE_PRIVATE)
				.getBoolean("navigator_guide_shown", false));
		// Only the last entry under the tag is checked, because launcher start may log earlier
		// events.
		assertTrue(ShadowLog.getLogsForTag("UserBehaviorReporter").get(
				ShadowLog.getLogsForTag("UserBehaviorReporter").size() - 1).msg.startsWith("launcher_menu_guide_display"));

		// The looper runs the wave's frames until the guide is gone: 1800 ms, then a 500 ms fade.
		long shown = SystemClock.uptimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		// The clock must have moved at least 1800 + 500 = 2300 ms since show, which shows the
		// guide was not hidden before its fade.
		assertTrue(SystemClock.uptimeMillis() - shown >= 2300);
		assertFalse(guide.isShowing());
	}
}
