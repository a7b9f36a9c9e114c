package com.telbenex.thirdsdk.cortana.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the Cortana dialogs: a safe dismiss, and clear() to drop the listeners on destroy.
 */
public abstract class CortanaBaseDialog extends Dialog {

    public CortanaBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void dismissSafely() {
        dismiss();
    }

    public void clear() {
        dismissSafely();
        setOnDismissListener(null);
        setOnCancelListener(null);
        setOnShowListener(null);
    }
}
