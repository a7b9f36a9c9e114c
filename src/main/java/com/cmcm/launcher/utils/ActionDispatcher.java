package com.cmcm.launcher.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/**
 * Runtime-permission requests of one activity. The request code is the caller's bit code (4
 * calendar, 8 microphone, 16 phone, 64 contacts, ...) and is handed back to its callback.
 */
public class ActionDispatcher {

	public static final String[] permissionGroupOne = {
			Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR };
	public static final String[] permissionGroupTwo = { Manifest.permission.RECORD_AUDIO };
	public static final String[] permissionGroupThree = { Manifest.permission.READ_CONTACTS };
	public static final String[] CONTACTS_PERMISSION = {
			Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS };
	public static final String[] CALL_PERMISSION = { Manifest.permission.CALL_PHONE };
	public static final String[] READ_CALL_LOG_PERMISSION = { Manifest.permission.READ_CALL_LOG };
	public static final String[] WRITE_CALL_LOG_PERMISSION = { Manifest.permission.WRITE_CALL_LOG };
	public static final String[] STORAGE_PERMISSION = {
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/** How the permissions came to be granted or not. */
	public enum PermissionState {
		/** Already granted before the request; no dialog was shown. */
		AUTHORIZED,
		/** Granted by the user in the system dialog. */
		USER_CLICK_AGREE_AUTH,
		/** At least one permission was refused. */
		DENIED
	}

	public interface PermissionCallback {
		void onPermissionResult(int requestCode, boolean granted, PermissionState state);
	}

	private final Activity mActivity;
	private final SparseArray<PermissionCallback> mPending = new SparseArray<PermissionCallback>();

	public ActionDispatcher(Activity activity) {
		mActivity = activity;
	}

	/** True when every given permission is granted. */
	public static boolean hasPermission(Context context, String... permissions) {
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Asks for the permissions. When all are granted already the callback runs at once with
	 * AUTHORIZED; otherwise it runs from onRequestPermissionsResult. The callback may be null.
	 */
	public void requestPermission(PermissionCallback callback, int requestCode, String... permissions) {
		if (hasPermission(mActivity, permissions)) {
			if (callback != null) {
				callback.onPermissionResult(requestCode, true, PermissionState.AUTHORIZED);
			}
			return;
		}
		mPending.put(requestCode, callback);
		ActivityCompat.requestPermissions(mActivity, permissions, requestCode);
	}

	/** Delivers the answer of the system dialog to the callback waiting on requestCode. */
	public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
		int index = mPending.indexOfKey(requestCode);
		if (index < 0) {
			return;
		}
		PermissionCallback callback = mPending.valueAt(index);
		mPending.removeAt(index);
		// An empty result means the request was cancelled, which counts as a refusal.
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				granted = false;
			}
		}
		if (callback != null) {
			callback.onPermissionResult(requestCode, granted,
					granted ? PermissionState.USER_CLICK_AGREE_AUTH : PermissionState.DENIED);
		}
	}
}
