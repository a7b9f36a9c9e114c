package com.telbenex.launcher.menu.setting;

/**
 * A cell of the eye-protect result page: an icon and its name.
 */
public class ResultItem {
	int iconRes;
	int nameRes;

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

	public void setNameRes(int nameRes) {
		this.nameRes = nameRes;
	}
}
