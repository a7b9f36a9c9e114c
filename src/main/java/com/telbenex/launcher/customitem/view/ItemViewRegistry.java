/*
 * A singleton list of live custom-item views. register skips a view already present, as judged by
 * equals, so each view is held once, and unregister removes it.
 */
package com.telbenex.launcher.customitem.view;

import java.util.ArrayList;
import java.util.List;

/** The custom items' live views. */
public class ItemViewRegistry {
	private static final ItemViewRegistry INSTANCE = new ItemViewRegistry();
	private final List<Object> views = new ArrayList<Object>();

	public static ItemViewRegistry getInstance() {
		return INSTANCE;
	}

	public void register(Object view) {
		if (!views.contains(view)) {
			views.add(view);
		}
	}

	public void unregister(Object view) {
		views.remove(view);
	}
}
