package com.observer;

/**
 * Something observers can be registered with.
 */
public interface ObserverHost {
	boolean addObserver(Observer observer);

	boolean removeObserver(Observer observer);
}
