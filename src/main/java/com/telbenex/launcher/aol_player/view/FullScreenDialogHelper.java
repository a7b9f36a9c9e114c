/*
 * Moves one view between its place in the layout and a fullscreen dialog. Entering records the
 * parent, the child index and the layout params, then moves the view into a new dialog. Leaving
 * puts the view back at the same index with the same params and dismisses the dialog. Whether
 * fullscreen is on is read from dialog being non-null, and each real change is passed to the
 * callback.
 */
package com.telbenex.launcher.aol_player.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

/**
 * Moves a view into a fullscreen dialog and back to its place. Leaving the dialog with back also
 * ends fullscreen.
 */
public class FullScreenDialogHelper {

    public interface FullScreenCallback {
        void onFullScreenChanged(boolean fullScreen);
    }

    @NonNull
    private final View view;
    @NonNull
    private final FullScreenCallback callback;
    private Dialog dialog;
    private ViewGroup parent;
    private int index;
    private ViewGroup.LayoutParams layoutParams;

    public FullScreenDialogHelper(@NonNull View view, @NonNull FullScreenCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    public void setFullScreen(boolean fullScreen) {
        // A request that matches the current state does nothing; this also ends the second call
        // that the dismiss listener makes after leaving.
        if (fullScreen == (dialog != null)) {
            return;
        }
        if (fullScreen) {
            parent = (ViewGroup) view.getParent();
            index = parent.indexOfChild(view);
            layoutParams = view.getLayoutParams();
            parent.removeView(view);
            dialog = new Dialog(view.getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    setFullScreen(false);
                }
            });
            dialog.show();
        } else {
            // dialog is cleared before dismiss because dismiss fires the listener, which calls
            // setFullScreen(false) again and must find fullscreen already off.
            Dialog shown = dialog;
            dialog = null;
            ((ViewGroup) view.getParent()).removeView(view);
            // The view is first taken out of the dialog's content, since a view can have only one
            // parent, and then goes back at its saved index with its saved params.
            parent.addView(view, index, layoutParams);
            shown.dismiss();
        }
        callback.onFullScreenChanged(fullScreen);
    }
}
