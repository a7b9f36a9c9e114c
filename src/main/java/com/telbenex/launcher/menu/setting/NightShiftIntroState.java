package com.telbenex.launcher.menu.setting;

/**
 * True from the night shift's first switch-on until its result page (the intro) is left.
 */
public class NightShiftIntroState {
	public static boolean isActive = false;
}
