/*
 * Drives the Cortana ring view and the title for each screen state and for the tips panel's slide.
 * The slide offset shrinks the ring, and the thinking state starts its pulse while the ready,
 * chitchat and error states stop it. hide and clear act on the activity's cortanaCanvas, so they
 * only work before destroy drops the activity.
 */
package com.telbenex.thirdsdk.cortana.tips.canvas;

import android.view.View;
import android.widget.TextView;

import com.telbenex.thirdsdk.cortana.ui.CortanaActivity;
import com.telbenex.thirdsdk.cortana.ui.widget.CortanaLogView;

/**
 * Drives the Cortana ring and the state title for each state and for the tips panel's slide.
 */
public class CanvasController {
    private CortanaActivity activity;
    private CortanaLogView logView;
    private TextView titleView;

    public CanvasController(CortanaActivity activity, CortanaLogView logView, TextView titleView) {
        this.activity = activity;
        this.logView = logView;
        this.titleView = titleView;
    }

    /**
     * Ring size is 1 - offset; for example a panel slid by 0.25 leaves the ring at 0.75.
     */
    public void onSlideOffset(float offset) {
        logView.enableShrink();
        logView.setSizeOffSet(1 - offset);
    }

    public void setAccepted(boolean accepted) {
        // INVISIBLE rather than GONE keeps the title's space, so the layout does not shift.
        titleView.setVisibility(accepted ? View.VISIBLE : View.INVISIBLE);
    }

    public void hide() {
        activity.cortanaCanvas.setVisibility(View.INVISIBLE);
    }

    public void onCollapsed() {
        logView.disableShrink(false);
    }

    public void clear() {
        activity.cortanaCanvas.removeAllViews();
    }

    public void showThinking() {
        logView.startPulse(true);
    }

    public void showChitchat() {
        logView.stopPulse();
    }

    public void showReady() {
        logView.stopPulse();
    }

    public void showError() {
        logView.stopPulse();
    }

    /**
     * Call this last, since hide and clear read the activity after it is set to null.
     */
    public void destroy() {
        logView.stopPulse();
        activity = null;
    }
}
