/*
 * Runs the splash inside a launcher, with a shadowed SurfaceView whose holder draws into a bitmap
 * so that the drawing thread can render frames. startSplash delivers the surface callbacks,
 * removedWithin pumps the main looper in real time until the view is detached, and reported
 * searches the reporter log. In the default flow the splash removes itself within eight seconds
 * and logs the cold start time. In the EU flow, set by a German SIM, it logs consent action 1,
 * stays for two seconds, and after a tap near the bottom logs action 2 and goes away.
 */
package com.telbenex.launcher.view.splash;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SplashSurfaceViewTest.ShadowDrawableSurfaceView.class)
public class SplashSurfaceViewTest {

	/** A surface whose canvas draws into a bitmap, so the drawing thread runs its frames. */
	@Implements(SurfaceView.class)
	public static class ShadowDrawableSurfaceView extends ShadowSurfaceView {
		/**
		 * One holder per shadow, so getHolder returns the same object on each call; the 540 by 960
		 * bitmap matches the size given in surfaceChanged.
		 */
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			private final Bitmap bitmap = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);

			@Override
			public Canvas lockCanvas() {
				// Each lock returns a new Canvas over the same bitmap, so every frame draws over
				// the last.
				return new Canvas(bitmap);
			}
		};

		@Override
		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	private static SplashSurfaceView startSplash() {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		SplashSurfaceView splash = (SplashSurfaceView) launcher.findViewById(R.id.splash);
		// The size is delivered before creation, the reverse of the usual callback order.
		splash.surfaceChanged(splash.getHolder(), 0, 540, 960);
		splash.surfaceCreated(splash.getHolder());
		return splash;
	}

	/** Runs the main looper while the drawing thread works, for at most ms. */
	private static boolean removedWithin(SplashSurfaceView splash, long ms) throws InterruptedException {
		// Wall-clock time is used because the drawing thread runs in real time; each 20 ms round
		// idles the looper and returns true as soon as the view has no parent.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			if (splash.getParent() == null) {
				return true;
			}
		}
		return false;
	}

	private static boolean reported(String event) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UserBehaviorReporter")) {
			if (item.msg.startsWith(event)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void defaultFlowSweepsThenEndsTheSplash() throws Exception {
		SplashSurfaceView splash = startSplash();
		assertTrue(removedWithin(splash, 8000));
		assertTrue(splash.finishedShowing);
		assertTrue(reported("launcher_cold_start_time"));
	}

	@Test
	public void europeanFlowWaitsForConsent() throws Exception {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimCountryIso("de");
		SplashSurfaceView splash = startSplash();
		assertTrue(reported("launcher_new_start_gdpr action=1"));
		// A false result over two seconds shows that the splash waits for consent.
		assertTrue(!removedWithin(splash, 2000));
		assertNotNull(splash.getParent());

		float density = splash.getResources().getDisplayMetrics().density;
		// The tap is at x 270, the middle of the 540-pixel width, and 96 dp above the bottom edge;
		// at density 1 that is y 864.
		splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 270, 960 - 96 * density, 0));
		assertTrue(reported("launcher_new_start_gdpr action=2"));
		assertTrue(removedWithin(splash, 8000));
		assertNull(splash.getParent());
	}
}
