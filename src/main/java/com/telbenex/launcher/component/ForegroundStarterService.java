/*
 * A short-lived service that puts itself in the foreground with a minimal notification, starts the
 * service intent it was handed in "cml_intent", then leaves the foreground and stops. On Android O
 * and later it first creates a notification channel of minimum importance, since builders there
 * need a channel id.
 */
package com.telbenex.launcher.component;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * Started in the foreground by ServiceStarter when a plain start is refused: it starts the
 * service intent carried in "cml_intent" from the foreground, then stops.
 */
public class ForegroundStarterService extends Service {
	private static final String CHANNEL_ID = "service_starter";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
					NotificationManager.IMPORTANCE_MIN));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		startForeground(1, builder.setSmallIcon(android.R.drawable.stat_notify_sync).build());
		// A null start intent or a missing extra skips the start, but the stop steps below still
		// run.
		Intent target = intent == null ? null : (Intent) intent.getParcelableExtra("cml_intent");
		if (target != null) {
			try {
				// A refused start is caught and printed so the service still stops itself.
				startService(target);
			} catch (Exception e) {
				com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
			}
		}
		stopForeground(true);
		// stopSelf with this startId stops only if no later start request has arrived;
		// START_NOT_STICKY keeps the system from recreating the service after that.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
