package com.telbenex.launcher.navigator;

import com.cmcm.gl.widget.GLFrameLayout;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;

/** A guide drawn over the home screen in a full-screen GL layer of its own. */
public abstract class NavigatorBase {
	public abstract void show();

	public abstract void hide();

	public abstract void release();

	public abstract boolean isShowing();

	/** A new full-screen layer of the running launcher; null when none runs. */
	protected GLFrameLayout createLayer() {
		Launcher launcher = LauncherHolder.getInstance().getLauncher();
		return launcher == null ? null : new GLFrameLayout(launcher);
	}
}
