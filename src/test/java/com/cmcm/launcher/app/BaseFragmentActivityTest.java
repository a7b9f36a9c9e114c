/*
 * Tests BaseFragmentActivity.requestPermission, which reports to an
 * ActionDispatcher.PermissionCallback with the request code, a granted flag and a PermissionState.
 * A permission the app does not hold goes to the system request and is answered when
 * onRequestPermissionsResult comes back. A permission already held is answered at once, with no
 * request. The callback copies its arguments into fields so the checks can read the latest answer.
 */
package com.cmcm.launcher.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.cmcm.launcher.utils.ActionDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentActivityTest {
	/**
	 * These start at -1 and null so a check can tell whether the callback has run yet.
	 */
	private int mCode = -1;
	private Boolean mGranted;
	private ActionDispatcher.PermissionState mState;

	private final ActionDispatcher.PermissionCallback mCallback = new ActionDispatcher.PermissionCallback() {
		@Override
		public void onPermissionResult(int requestCode, boolean granted, ActionDispatcher.PermissionState state) {
			mCode = requestCode;
			mGranted = granted;
			mState = state;
		}
	};

	@Test
	public void callbackRunsOnGrantAndOnDenial() {
		BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();

		activity.requestPermission(mCallback, 4, Manifest.permission.READ_CALENDAR);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(4, request.requestCode);
		// Nothing is reported until the permission result comes back.
		assertNull(mState);
		// Sending back the same code and permissions with GRANTED should call back with code 4,
		// true and USER_CLICK_AGREE_AUTH.
		activity.onRequestPermissionsResult(4, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(4, mCode);
		assertTrue(mGranted);
		assertEquals(ActionDispatcher.PermissionState.USER_CLICK_AGREE_AUTH, mState);

		activity.requestPermission(mCallback, 8, Manifest.permission.RECORD_AUDIO);
		request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(8, request.requestCode);
		// A DENIED result should map to false and DENIED, with the code of its own request, 8.
		activity.onRequestPermissionsResult(8, request.requestedPermissions,
				new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals(8, mCode);
		assertFalse(mGranted);
		assertEquals(ActionDispatcher.PermissionState.DENIED, mState);
	}

	@Test
	public void grantedPermissionAnswersAtOnce() {
		// The permission is granted before the activity exists, so requestPermission finds it
		// already held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();

		activity.requestPermission(mCallback, 16, Manifest.permission.CALL_PHONE);
		// No request reaches the system, and the callback has already run by the time
		// requestPermission returns.
		assertNull(shadowOf(activity).getLastRequestedPermission());
		assertTrue(mGranted);
		assertEquals(ActionDispatcher.PermissionState.AUTHORIZED, mState);
	}
}
