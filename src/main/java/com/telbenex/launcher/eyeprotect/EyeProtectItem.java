package com.telbenex.launcher.eyeprotect;

/**
 * A row of the night-shift page as its handler reads it: what the row does and the value it holds.
 */
public interface EyeProtectItem {

	enum ItemAction {
		CLICK_KSWITCH, ADJUST_COLOR_ALPHA_VALUE, CLICK_DURATION_TIME, CLICK_PICKER_TIME
	}

	ItemAction getActionType();

	int getAlpha();

	Object getSwitchValue();

	Object getDurationValue();

	/** 0 for the start time, 1 for the end time. */
	int getPickerIndex();

	void setDisplayTime(String time);
}
