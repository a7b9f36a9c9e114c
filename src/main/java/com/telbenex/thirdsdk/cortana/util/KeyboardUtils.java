/*
 * Shows or hides the soft keyboard for a view through InputMethodManager; updateSoftInput chooses
 * which one from its flag.
 */
package com.telbenex.thirdsdk.cortana.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    public static void updateSoftInput(Context context, View view, boolean hide) {
        if (hide) {
            hideSoftInput(context, view);
        } else {
            showSoftInput(context, view);
        }
    }

    public static void showSoftInput(final Context context, final View focusView) {
        InputMethodManager inputManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // Focus is requested first because the input method shows the keyboard for the focused
            // view; focusView must not be null.
            focusView.requestFocus();
            inputManager.showSoftInput(focusView, 0);
        }
    }

    public static void hideSoftInput(final Context context, final View view) {
        // A null view has no window token, so the method returns early; otherwise the keyboard is
        // hidden for that view's window.
        if (view == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
