package com.welrovan.dialer.util;

import android.view.View;
import android.view.ViewTreeObserver;

public class ViewLayoutUtils {

    /**
     * Runs the action once the view is laid out; at once when it already is and waiting is not
     * forced.
     */
    public static void doOnLayout(final View view, boolean waitForNextLayout, final Runnable action) {
        if (!waitForNextLayout && view.isLaidOut()) {
            action.run();
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.run();
            }
        });
    }
}
