package com.telbenex.launcher;

import java.util.ArrayList;
import java.util.List;

/** The host views attached to one widget's callbacks. */
public class WidgetCallback {

	/** A host view that can be attached. */
	public interface Listener {
	}

	private final List<Listener> listeners = new ArrayList<Listener>();

	public void attach(Listener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void detach(Listener listener) {
		listeners.remove(listener);
	}
}
