package com.telbenex.launcher.view;

import android.app.Dialog;
import android.content.Context;

/**
 * The guide that shows the swipe-up gesture to the assistant.
 */
public class CortanaGestureGuideDialog extends Dialog {

    public interface Listener {
    }

    private Listener callback;

    public CortanaGestureGuideDialog(Context context) {
        super(context);
    }

    public void setCallback(Listener callback) {
        this.callback = callback;
    }
}
