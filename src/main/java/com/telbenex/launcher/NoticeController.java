package com.telbenex.launcher;

import java.util.HashSet;
import java.util.Set;

/**
 * The floating notices the home screen shows ("eye_protect", "game") and the notices' state code.
 */
public class NoticeController {
	private final Set<String> shown = new HashSet<String>();
	private int state;

	public void show(String notice) {
		shown.add(notice);
	}

	public void hide(String notice) {
		shown.remove(notice);
	}

	public boolean isShown(String notice) {
		return shown.contains(notice);
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}
}
