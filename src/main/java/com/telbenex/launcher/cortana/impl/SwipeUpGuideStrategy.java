/*
 * Controls the Cortana swipe-up gesture guide for an activity: it forwards acceptance to a
 * GuideCallback and tears down the guide dialog. Client availability is read once, at
 * construction, into enabled; when it is false, dismissGuide and releaseDialog do nothing. Closing
 * the dialog reports a behavior event through onDismiss.
 */
package com.telbenex.launcher.cortana.impl;

import android.app.Activity;
import android.content.DialogInterface;

import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.navigator.GuideCallback;
import com.telbenex.launcher.AppConfig;
import com.telbenex.launcher.view.CortanaGestureGuideDialog;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;

public class SwipeUpGuideStrategy implements DialogInterface.OnDismissListener, CortanaGestureGuideDialog.Listener {

    private CortanaGestureGuideDialog dialog;
    private Activity activity;
    private boolean enabled = CortanaHelper.isClientAvailable();
    String actionId = "3";

    public SwipeUpGuideStrategy(Activity activity) {
        this.activity = activity;
    }

    /**
     * The callback fires only when the app is not blocked and isAllowed is true; in every other
     * case nothing is signalled, not even a rejection.
     */
    private void notifyIfAllowed(boolean isAllowed, GuideCallback callback) {
        final AppConfig appConfig = AppConfig.getInstance();
        if (!appConfig.isAppBlocked() && isAllowed) {
            if (callback != null) {
                callback.onAccepted();
            }
        }
    }

    public void dismissGuide() {
        if (!enabled) {
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void handleState(boolean isAllowed, GuideCallback callback) {
        notifyIfAllowed(isAllowed, callback);
    }

    public void releaseDialog() {
        if (!enabled) {
            return;
        }
        // Only a showing dialog is released; a hidden one keeps its callback, its listener and the
        // field reference.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.setCallback(null);
            dialog.setOnDismissListener(null);
            dialog = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        UserBehaviorReporter.getInstance().report(false, "launcher_cortana_pro_intro_action", "action", actionId);
    }
}
