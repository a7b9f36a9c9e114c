package com.telbenex.launcher.notification.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.telbenex.launcher.R;
import com.telbenex.launcher.accessibility.ActivityStarter;
import com.telbenex.launcher.accessibility.NotificationListenerUtils;

/** The same guide for every type, name and caller: shows how to grant notification access and opens the system screen for it. */
public class NotificationGuideActivity extends Activity {
	public static void startGuide(Activity activity, int type, String name, boolean fromLauncher) {
		ActivityStarter.startSafely(activity, new Intent(activity, NotificationGuideActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tip = new TextView(this);
		tip.setText(R.string.notification_guide_tip);
		setContentView(tip);
		ActivityStarter.startSafely(this, NotificationListenerUtils.getListenerIntent());
	}
}
