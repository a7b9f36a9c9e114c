package com.telbenex.launcher.manager;

/**
 * Tells whether the app's location services can be used: a listener hears 1 when they are ready.
 */
public class LocationManager2 {
	public static final int STATUS_READY = 1;

	public interface LocationManagerListener {
		void onResult(int status);
	}

	private static final LocationManager2 INSTANCE = new LocationManager2();

	public static LocationManager2 getInstance() {
		return INSTANCE;
	}

	/** Nothing needs setting up here, so the listener hears "ready" at once. */
	public void addOnReadyListener(LocationManagerListener listener) {
		listener.onResult(STATUS_READY);
	}
}
