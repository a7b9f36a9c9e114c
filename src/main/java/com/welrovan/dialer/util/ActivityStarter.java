/*
 * Starts activities without letting a missing handler or a permission error escape, and shows or
 * hides the soft keyboard for a view. start, dismiss and showSoftKeyboard only forward to another
 * method here.
 */
package com.welrovan.dialer.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public final class ActivityStarter {

    /**
     * Same as startSafely, but the result is dropped.
     */
    public static void start(Context context, Intent intent) {
        startSafely(context, intent);
    }

    /** False when no app takes the intent. */
    public static boolean startSafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    /** Hides the soft keyboard. */
    public static void dismiss(View view) {
        hideKeyboard(view);
    }

    /**
     * resources is not read; parts are joined with a comma and a space, e.g. "Home" and "Work"
     * give "Home, Work".
     */
    public static CharSequence joinParts(Resources resources, List<CharSequence> parts) {
        return TextUtils.join(", ", parts);
    }

    public static void showSoftKeyboard(View view) {
        showKeyboard(view);
    }

    public static void showKeyboard(View view) {
        // Focus comes first because showSoftInput acts on the view that has input focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags of 0 hide the keyboard whether it was shown implicitly or explicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
