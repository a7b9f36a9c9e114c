/*
 * Wraps the library's sliding panel under the names the Cortana screen uses: a listener type, a
 * listener setter and a drag switch.
 */
package com.telbenex.thirdsdk.cortana.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The library's sliding panel under the names the Cortana screen uses.
 */
public class SlidingUpPanelLayout extends com.sothree.slidinguppanel.SlidingUpPanelLayout {

    public interface PanelListener extends PanelSlideListener {
    }

    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPanelListener(PanelListener listener) {
        // Adds rather than replaces, so calling this twice keeps both listeners.
        addPanelSlideListener(listener);
    }

    public void setCanDrag(boolean canDrag) {
        // false turns off touch dragging of the panel.
        setTouchEnabled(canDrag);
    }
}
