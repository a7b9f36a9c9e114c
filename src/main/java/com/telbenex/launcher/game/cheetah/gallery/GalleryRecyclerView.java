/*
 * Extends RecyclerView for the game gallery. It caps fling speed, passes every raw touch action to
 * an optional listener, and sends page numbers given to notifyPageChanged to its listeners.
 */
package com.telbenex.launcher.game.cheetah.gallery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.List;

public class GalleryRecyclerView extends RecyclerView {

    /**
     * Static, so one call to setmEnableLimitVelocity affects every instance; it is on by default.
     */
    private static boolean limitVelocity = true;
    private PageChangeListener pageChangeListener;
    private List<PageChangeListener> pageChangeListeners;
    private TouchListener touchListener;

    public interface PageChangeListener {
        public void onPageChanged(int page);
    }

    public interface TouchListener {
        public void onTouchAction(int action);
    }

    public static void setmEnableLimitVelocity(boolean enabled) {
        limitVelocity = enabled;
    }

    public GalleryRecyclerView(Context context) {
        super(context);
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (limitVelocity) {
            velocityX = clampVelocity(velocityX);
            velocityY = clampVelocity(velocityY);
        }
        return super.fling(velocityX, velocityY);
    }

    /**
     * Limits the speed to 8000 in either direction and keeps the sign; for example, 12000 becomes
     * 8000, -9500 becomes -8000 and 3000 is unchanged.
     */
    private int clampVelocity(int x) {
        return x > 0 ? Math.min(x, 8000) : Math.max(x, -8000);
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setTouchListener(TouchListener listener) {
        touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            // The listener sees each action before normal dispatch and cannot consume it.
            touchListener.onTouchAction(event.getAction());
        }
        return super.dispatchTouchEvent(event);
    }


    /**
     * Calls the single listener first, then each non-null entry of the list if there is one.
     */
    public void notifyPageChanged(int page) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageChanged(page);
        }
        if (pageChangeListeners != null) {
            int size = pageChangeListeners.size();
            for (int i = 0; i < size; ++i) {
                PageChangeListener listener = pageChangeListeners.get(i);
                if (listener != null) {
                    listener.onPageChanged(page);
                }
            }
        }
    }
}
