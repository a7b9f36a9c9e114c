/*
 * Builds and posts one notification for each call from the reminder's icon, title and text. On API
 * 26 and later the builder is bound to a channel created first; older systems use the builder
 * without a channel.
 */
package com.telbenex.launcher.weather.alert;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.telbenex.launcher.weather.ReminderData;

/**
 * Posts a weather reminder as a notification, under the reminder's own id.
 */
public class WeatherNotifacationHelper {
	private static final String CHANNEL_ID = "weather_reminder";

	public static int nextNotifyId = 1000;

	public static void show(Context context, ReminderData data) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Notification channels exist only from API 26, and creating a channel whose id already
		// exists does not add a second one.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(data.getIconRes()).setContentTitle(data.title).setContentText(data.text)
				.setAutoCancel(true);
		// Posting under the reminder's notifyId replaces any earlier notification that has the
		// same id.
		manager.notify(data.notifyId, builder.build());
	}
}
