package com.cmcm.launcher.app;

import android.support.v4.app.FragmentActivity;

import com.cmcm.launcher.utils.ActionDispatcher;

/** Base activity with the runtime-permission request API. */
public class BaseFragmentActivity extends FragmentActivity {
	private final ActionDispatcher mActionDispatcher = new ActionDispatcher(this);

	/** Requests the permissions under the caller's bit code; see ActionDispatcher.requestPermission. */
	public void requestPermission(ActionDispatcher.PermissionCallback callback, int requestCode,
			String... permissions) {
		mActionDispatcher.requestPermission(callback, requestCode, permissions);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		mActionDispatcher.onRequestPermissionsResult(requestCode, grantResults);
	}
}
