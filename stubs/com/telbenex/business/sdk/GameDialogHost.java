// Stand-in for the maker's game SDK host type: only the callback the launcher's pages register, told
// when the launcher closes its game dialogs.
package com.telbenex.business.sdk;

public interface GameDialogHost {

	interface GameDialogListener {
		/** reason says why the dialogs close; true when the listener handled it. */
		boolean onDialogClosed(String reason);
	}
}
