package com.telbenex.launcher;

import android.os.Bundle;

import com.cmcm.launcher.app.BaseFragmentActivity;
import com.telbenex.launcher.business.event.LauncherReadyEvent;
import com.telbenex.launcher.database.usage.AppUsageTracker;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;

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
	protected void onResume() {
		super.onResume();
		AppUsageTracker.getInstance().startTracking();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppUsageTracker.getInstance().stopRecording(new ArrayList<String>(Collections.singletonList(getPackageName())));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (LauncherHolder.getInstance().getLauncher() == this) {
			LauncherHolder.getInstance().setLauncher(null);
		}
	}
}
