package com.telbenex.launcher;

/**
 * Makes sure the app's stores can be used before anything reads them: the application context
 * must be set.
 */
public class LauncherContext {
	private static final LauncherContext INSTANCE = new LauncherContext();

	public static LauncherContext getInstance() {
		return INSTANCE;
	}

	public void init() {
		if (LauncherApplication.getContext() == null) {
			throw new IllegalStateException("the application is not created yet");
		}
	}
}
