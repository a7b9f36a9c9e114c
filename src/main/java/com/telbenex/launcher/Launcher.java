package com.telbenex.launcher;

import android.os.Bundle;

import com.cmcm.launcher.app.BaseFragmentActivity;
import com.telbenex.launcher.business.event.LauncherReadyEvent;

import org.greenrobot.eventbus.EventBus;

/** The home screen. */
public class Launcher extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher);
		LauncherHolder.getInstance().setLauncher(this);
		EventBus.getDefault().post(new LauncherReadyEvent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (LauncherHolder.getInstance().getLauncher() == this) {
			LauncherHolder.getInstance().setLauncher(null);
		}
	}
}
