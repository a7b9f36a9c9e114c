/*
 * Builds an alert dialog around one instance made when the Builder is constructed: each setter
 * configures that instance at once and returns the builder for chaining, and create() hands back
 * that same object.
 */
package com.telbenex.launcher.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** The launcher's alert dialog: a custom view above a negative and a positive button. */
public class CustomAlertDialog extends AlertDialog {

	/**
	 * Protected, so callers get instances through Builder.
	 */
	protected CustomAlertDialog(Context context) {
		super(context);
	}

	public void setCancelableOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
	}

	public static class Builder {
		private final CustomAlertDialog dialog;

		public Builder(Context context) {
			dialog = new CustomAlertDialog(context);
		}

		public Builder setView(View view) {
			dialog.setView(view);
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			dialog.setButton(BUTTON_NEGATIVE, text, listener);
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			dialog.setButton(BUTTON_POSITIVE, text, listener);
			return this;
		}

		public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
			dialog.setOnDismissListener(listener);
			return this;
		}

		/**
		 * Returns the already configured instance; calling it twice yields the same dialog, and
		 * setters called afterwards still change it.
		 */
		public Dialog create() {
			return dialog;
		}
	}
}
