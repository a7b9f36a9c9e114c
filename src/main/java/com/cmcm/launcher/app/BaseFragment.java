package com.cmcm.launcher.app;

import android.support.v4.app.Fragment;

import com.cmcm.launcher.utils.ActionDispatcher;

/** Base fragment; permission requests go through the BaseFragmentActivity that hosts it. */
public class BaseFragment extends Fragment {

	public void requestPermission(ActionDispatcher.PermissionCallback callback, int requestCode,
			String... permissions) {
		((BaseFragmentActivity) getActivity()).requestPermission(callback, requestCode, permissions);
	}
}
