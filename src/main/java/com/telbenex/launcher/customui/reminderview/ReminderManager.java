package com.telbenex.launcher.customui.reminderview;

import com.telbenex.launcher.weather.OrderedItem;

/**
 * The reminder bubble shown over the weather widget; dismiss() takes it away.
 */
public class ReminderManager {
	private static final ReminderManager INSTANCE = new ReminderManager();
	private OrderedItem shown;

	public static ReminderManager getInstance() {
		return INSTANCE;
	}

	public void show(OrderedItem reminder) {
		shown = reminder;
	}

	/** Null when no bubble shows. */
	public OrderedItem getShown() {
		return shown;
	}

	public void dismiss() {
		shown = null;
	}
}
