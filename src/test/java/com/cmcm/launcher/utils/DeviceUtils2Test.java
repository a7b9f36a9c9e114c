/*
 * Tests DeviceUtils2 under emulated device configurations. isTablet decides from the screen that a
 * WindowManager describes. getNetworkType takes no arguments and maps the active network to
 * "wifi", "mobile" or "none".
 */
package com.cmcm.launcher.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtils2Test {

	private static WindowManager windowManager() {
		return (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aPhoneScreenIsNotATablet() {
		assertFalse(DeviceUtils2.isTablet(windowManager()));
	}

	@Test
	@Config(qualifiers = "w1024dp-h600dp-land")
	public void aSmallestWidthOf600dpIsATablet() {
		assertTrue(DeviceUtils2.isTablet(windowManager()));
	}

	@Test
	public void networkTypeIsWifiMobileOrNone() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each call replaces the active network that the application's ConnectivityManager
		// reports, and getNetworkType then reads that network.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("wifi", DeviceUtils2.getNetworkType());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("mobile", DeviceUtils2.getNetworkType());
		// With no active network the result is "none" rather than an exception.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("none", DeviceUtils2.getNetworkType());
	}
}
