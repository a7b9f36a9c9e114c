package com.observer;

/**
 * Told when a value of an ObservableModel it is registered with changes.
 */
public interface Observer {
	void onChanged(String key);
}
