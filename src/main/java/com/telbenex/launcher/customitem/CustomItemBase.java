/*
 * An abstract base for the launcher's own workspace items. It keeps the item's id and component
 * and gives each lifecycle, host-visibility and view hook an empty default, so a subclass
 * overrides only the steps it needs.
 */
package com.telbenex.launcher.customitem;

import android.content.ComponentName;
import android.content.Context;

import com.cmcm.gl.view.GLView;
import com.telbenex.launcher.WidgetInfo;

/**
 * An item of the launcher's own on a workspace cell; each lifecycle step does nothing unless
 * overridden.
 */
public abstract class CustomItemBase extends WidgetInfo {
	protected final int id;
	protected final ComponentName componentName;
	/**
	 * Public and not final, so the item's page can be set from outside after construction.
	 */
	public int pageIndex;

	public CustomItemBase(int id, ComponentName componentName) {
		this.id = id;
		this.componentName = componentName;
	}

	public void onAttached(Context context) {
	}

	public GLView onCreateView(Context context, WidgetConfig config) {
		// The default creates no view and returns null; a subclass that shows a view must override
		// this.
		return null;
	}

	public void onViewRecycled() {
	}

	public void onDetached() {
	}

	public void onHostShown() {
	}

	public void onHostHidden() {
	}

	public void onHostReleased() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public String getName() {
		return null;
	}
}
