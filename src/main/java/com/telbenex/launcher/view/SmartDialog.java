package com.telbenex.launcher.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.telbenex.launcher.dialog.DialogManager;

/**
 * A full-window launcher dialog with its DialogManager id; dismissing it frees that slot.
 */
public class SmartDialog extends Dialog {
	private final int dialogId;

	public SmartDialog(Context context, int dialogId) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.dialogId = dialogId;
	}

	/** False once the hosting activity is finishing. */
	public boolean canShow() {
		Context context = getContext();
		while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
			context = ((android.content.ContextWrapper) context).getBaseContext();
		}
		return !(context instanceof Activity) || !((Activity) context).isFinishing();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		DialogManager.getInstance(getContext()).cancel(1, dialogId);
	}
}
