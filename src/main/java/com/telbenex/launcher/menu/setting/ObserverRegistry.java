/*
 * Keeps a list of observers for each host in one shared instance, with both methods synchronized
 * on it. A host's list is made on its first registration and dropped when its last observer
 * leaves, so the map only ever holds non-empty lists.
 */
package com.telbenex.launcher.menu.setting;

import com.observer.Observer;
import com.observer.ObserverHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The observers registered under each host.
 */
public class ObserverRegistry {
	private static final ObserverRegistry INSTANCE = new ObserverRegistry();

	private final Map<ObserverHost, List<Observer>> observers = new HashMap<ObserverHost, List<Observer>>();

	public static ObserverRegistry getInstance() {
		return INSTANCE;
	}

	public synchronized boolean register(ObserverHost host, Observer observer) {
		List<Observer> list = observers.get(host);
		if (list == null) {
			list = new ArrayList<Observer>();
			observers.put(host, list);
		}
		// Returns false for an observer already under this host, which stays listed once; the add
		// runs only when contains is false.
		return !list.contains(observer) && list.add(observer);
	}

	public synchronized boolean unregister(ObserverHost host, Observer observer) {
		List<Observer> list = observers.get(host);
		// False when the host has no list or the observer was not in it.
		boolean removed = list != null && list.remove(observer);
		if (list != null && list.isEmpty()) {
			observers.remove(host);
		}
		return removed;
	}
}
