package com.alterel.ui.msgdistrub;

/** Told when an arrested list changes: its type and NotificationDataManager's OP_ADD, OP_REMOVE... */
public interface INotificationChangeListener {
	void onNotificationChanged(int type, int operation);
}
