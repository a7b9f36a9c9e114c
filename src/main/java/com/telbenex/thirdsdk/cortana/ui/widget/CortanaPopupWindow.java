/*
 * PopupWindow that sets itself up to close by itself: it drops the background, asks for the input
 * method, accepts touches including outside ones, and uses a show animation style. When a content
 * view is given, a touch listener dismisses on a down touch outside the view's bounds. A key
 * listener dismisses on MENU or BACK. The shorter constructors chain to the four-argument one
 * without focus, and a null content view gets no listeners.
 */
package com.telbenex.thirdsdk.cortana.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.telbenex.thirdsdk.R;

public class CortanaPopupWindow extends PopupWindow {
    private boolean dismissDisabled = false;

    public CortanaPopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Outside touches are delivered as outside events, which dismiss the window; the content
     * view's touch listener dismisses on a down touch outside its bounds.
     */
    public CortanaPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        setBackgroundDrawable(null);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setTouchable(true);
        setOutsideTouchable(true);
        if (contentView != null) {
            // Lets the content view take focus, which it needs to receive the MENU and BACK keys
            // its key listener handles.
            contentView.setFocusableInTouchMode(true);
            attachListeners(contentView);
        }
        setAnimationStyle(R.style.menushow);
        // Applies the settings above to the window if it is already showing.
        update();
    }

    public CortanaPopupWindow() {
        this(null, 0, 0);
    }

    public CortanaPopupWindow(View contentView, int width, int height) {
        this(contentView, width, height, false);
    }

    private void attachListeners(final View anchor) {
        anchor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!dismissDisabled && !isPointInside(event.getX(), event.getY(), anchor)) {
                            dismiss();
                            handled = true;
                        }
                        break;
                }
                return handled;
            }
        });
        anchor.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Only the key-down is checked, and it is consumed even when the window is already
                // hidden.
                if (((keyCode == KeyEvent.KEYCODE_MENU) || (keyCode == KeyEvent.KEYCODE_BACK)) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (isShowing()) {
                        dismiss();
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    private boolean isPointInside(float x, float y, View view) {
        // The comparisons are strict, so a point exactly on an edge, such as x equal to getLeft(),
        // counts as outside.
        return view.getLeft() < x && view.getRight() > x && view.getTop() < y && view.getBottom() > y;
    }
}
