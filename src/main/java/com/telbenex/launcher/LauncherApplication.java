/*
 * The application entry point. onCreate stores the instance that all three static getters return,
 * sets up the assistant SDK, schedules the alarm report, initialises the notification data
 * manager, registers the two ad loaders on the default EventBus until the Launcher's ready event,
 * and fetches the insert config when it is missing.
 */
package com.telbenex.launcher;

import android.app.Application;
import android.content.Context;

import com.telbenex.launcher.business.ad.NativeAdLoader;
import com.telbenex.launcher.business.ad.WallpaperAdLoader;
import com.telbenex.launcher.cortana.impl.CortanaPlatformImpl;
import com.telbenex.launcher.insertpage.model.InsertConfigManager;
import com.telbenex.thirdsdk.cortana.client.CortanaManager2;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;

import org.greenrobot.eventbus.EventBus;

public class LauncherApplication extends Application {
	/**
	 * Null until onCreate runs, so all three getters return null before then.
	 */
	private static LauncherApplication sInstance;

	public static LauncherApplication getInstance() {
		return sInstance;
	}

	public static Context getAppContext() {
		return sInstance;
	}

	public static Context getContext() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the setup calls, so anything they reach through getContext already sees
		// a context.
		sInstance = this;
		// The voice assistant's host client, then its SDK, which needs the client.
		CortanaManager2.setClient(new CortanaPlatformImpl());
		CortanaHelper.init();
		com.telbenex.launcher.memory.AlarmReportService.schedule(this);
		com.alterel.ui.msgdistrub.NotificationDataManager.getInst().init();
		registerUntilLauncherReady(NativeAdLoader.getInstance());
		registerUntilLauncherReady(WallpaperAdLoader.getInstance());
		InsertConfigManager.fetchInsertConfigIfMissing(this);
	}

	/** The ad loaders build their SDK loaders on the Launcher's LauncherReadyEvent, then unregister. */
	private static void registerUntilLauncherReady(Object subscriber) {
		// EventBus throws when a subscriber registers twice, so the check makes repeated calls
		// harmless.
		if (!EventBus.getDefault().isRegistered(subscriber)) {
			EventBus.getDefault().register(subscriber);
		}
	}
}
