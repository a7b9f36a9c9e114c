/*
 * Checks BatteryScanningLayout's scan animation. With one package and a 300 ms duration the
 * progress bar climbs to 99, and animateToComplete takes it to 100 and calls the
 * ScanFinishListener.
 */
package com.telbenex.launcher.extrascreen.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.widget.ProgressBar;

import com.telbenex.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BatteryScanningLayoutTest {

	@Test
	public void scanRunsToAHundredAndReportsTheEnd() throws Exception {
		// Built on the application context with no attribute set.
		BatteryScanningLayout layout = new BatteryScanningLayout(RuntimeEnvironment.getApplication(), null);
		final boolean[] finished = new boolean[1];
		layout.setDuration(300L);
		layout.addPackages(Collections.singletonList(RuntimeEnvironment.getApplication().getPackageName()));
		layout.startLoading(new ScanFinishListener() {
			@Override
			public void onScanFinish() {
				finished[0] = true;
			}
		});
		ProgressBar progress = (ProgressBar) layout.findViewById(R.id.battery_item_progress);
		// The icons load on their own thread, then the progress runs to 99 %.
		for (int i = 0; i < 50 && progress.getProgress() < 99; i++) {
			// Sleeping gives the icon thread time to post its result, and each idleFor then moves
			// the main clock 100 ms. After 50 rounds, about a second of wall time, the loop gives
			// up and the assert below fails.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// The scan stops at 99 by itself; only animateToComplete takes it to 100.
		assertEquals(99, progress.getProgress());
		layout.animateToComplete();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(100, progress.getProgress());
		// The finish listener must have run within that 100 ms step.
		assertTrue(finished[0]);
	}
}
