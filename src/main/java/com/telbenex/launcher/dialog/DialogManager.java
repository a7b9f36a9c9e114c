package com.telbenex.launcher.dialog;

import android.content.Context;

import java.util.concurrent.Callable;

/**
 * Keeps the launcher's dialogs from showing over each other: a dialog (type, id) shows only while
 * no other dialog holds the slot; cancel frees it.
 */
public class DialogManager {
	public enum ShowResult {
		SHOWN, EVADED, OTHER
	}

	private static DialogManager instance;

	private int shownType;
	private int shownId;
	private boolean holding;

	private DialogManager() {
	}

	public static synchronized DialogManager getInstance(Context context) {
		if (instance == null) {
			instance = new DialogManager();
		}
		return instance;
	}

	/** Runs show unless another dialog holds the slot (EVADED); SHOWN when show returned true. */
	public synchronized ShowResult show(int type, int id, Callable<Boolean> show) {
		if (holding && (shownType != type || shownId != id)) {
			return ShowResult.EVADED;
		}
		try {
			if (Boolean.TRUE.equals(show.call())) {
				holding = true;
				shownType = type;
				shownId = id;
				return ShowResult.SHOWN;
			}
		} catch (Exception e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
		}
		return ShowResult.OTHER;
	}

	public synchronized void cancel(int type, int id) {
		if (holding && shownType == type && shownId == id) {
			holding = false;
		}
	}
}
