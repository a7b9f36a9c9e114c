/*
 * A process-wide key-value store of serializable values, held in a HashMap. Every method is
 * synchronized on the single instance, so calls from different threads see each other's writes,
 * and a put with an existing key replaces its value.
 */
package com.telbenex.launcher.cache;

import java.io.Serializable;
import java.util.HashMap;

/** Values kept in memory by key for the app's life. */
public class MemoryCache {
	private static final MemoryCache INSTANCE = new MemoryCache();
	private final HashMap<String, Serializable> values = new HashMap<String, Serializable>();

	public static MemoryCache getInstance() {
		return INSTANCE;
	}

	public synchronized void put(String key, Serializable value) {
		values.put(key, value);
	}

	public synchronized boolean contains(String key) {
		return values.containsKey(key);
	}

	public synchronized Serializable get(String key) {
		return values.get(key);
	}

	public synchronized void remove(String key) {
		values.remove(key);
	}
}
