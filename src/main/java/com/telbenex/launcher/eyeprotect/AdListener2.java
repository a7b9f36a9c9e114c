package com.telbenex.launcher.eyeprotect;

/**
 * Callbacks of the eye-protect dialogs.
 */
public interface AdListener2 {

	interface DialogCallback {
		/** The chosen value, "" when the dialog was cancelled. */
		void onDialogClosed(String result);
	}
}
