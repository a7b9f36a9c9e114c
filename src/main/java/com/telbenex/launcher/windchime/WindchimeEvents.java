package com.telbenex.launcher.windchime;

import java.util.ArrayList;
import java.util.List;

/**
 * The workspace's page events: scrolls and page selections go to every listener.
 */
public class WindchimeEvents {

	/** Each event does nothing unless overridden. */
	public interface WindchimeListener {
		default void onScrollBegin(int swipGestureStatus, int page, boolean fromFolder, boolean hasDisAniamtion,
				boolean mAllAppAnimationIsRun) {
		}

		default void onScrollEnd(int swipGestureStatus, int page, boolean fromFolder, boolean hasDisAniamtion,
				boolean mAllAppAnimationIsRun) {
		}

		default void onPageSelected(int status, int page) {
		}
	}

	private final List<WindchimeListener> listeners = new ArrayList<WindchimeListener>();
	private int currentPage;

	public void addListener(WindchimeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(WindchimeListener listener) {
		listeners.remove(listener);
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/** A swipe from the current page to the given one. */
	public void switchPage(int page) {
		for (WindchimeListener listener : new ArrayList<WindchimeListener>(listeners)) {
			listener.onScrollBegin(0, currentPage, false, false, false);
		}
		currentPage = page;
		for (WindchimeListener listener : new ArrayList<WindchimeListener>(listeners)) {
			listener.onScrollEnd(0, page, false, false, false);
			listener.onPageSelected(0, page);
		}
	}
}
