package com.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A model that tells its observers which key changed. It starts inactive and tells no one until a
 * screen using it calls setActive(true).
 */
public class ObservableModel implements ObserverHost {
	private final List<Observer> observers = new CopyOnWriteArrayList<Observer>();
	private volatile boolean active;

	@Override
	public boolean addObserver(Observer observer) {
		return observers.add(observer);
	}

	@Override
	public boolean removeObserver(Observer observer) {
		return observers.remove(observer);
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	protected void notifyChanged(String key) {
		if (!active) {
			return;
		}
		for (Observer observer : observers) {
			observer.onChanged(key);
		}
	}
}
