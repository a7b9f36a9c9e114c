/*
 * Relays the system's connectivity broadcast to its Observable observers, passing the active
 * network info, which can be null, as the argument. The one instance registers its receiver when
 * it is built.
 */
package com.telbenex.launcher.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telbenex.launcher.LauncherApplication;

import java.util.Observable;

/**
 * Tells its observers of each connectivity change, with the active network (or null).
 */
public class NetworkManager extends Observable {
	private static NetworkManager instance;

	/**
	 * Built lazily, and synchronized so that concurrent first calls cannot register two receivers.
	 */
	public static synchronized NetworkManager getInstance() {
		if (instance == null) {
			instance = new NetworkManager();
		}
		return instance;
	}

	private NetworkManager() {
		LauncherApplication.getContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Without setChanged, notifyObservers would skip every observer.
				setChanged();
				notifyObservers(getActiveNetworkInfo());
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public NetworkInfo getActiveNetworkInfo() {
		ConnectivityManager cm = (ConnectivityManager) LauncherApplication.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when the service is unavailable or there is no active network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
