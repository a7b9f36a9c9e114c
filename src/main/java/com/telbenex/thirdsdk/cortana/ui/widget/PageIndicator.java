/*
 * Horizontal row of page dots, each an image view centred in an 11dp square cell with a 1dp right
 * margin. Each PageDot keeps its active or inactive drawable id and updates its image view when
 * that changes. The indicator keeps its dots in a list parallel to its child views.
 * setCurrentIndex turns the previous dot off and the new one on, with -1 meaning none; clearDots
 * removes every dot and resets to -1.
 */
package com.telbenex.thirdsdk.cortana.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cmcm.launcher.utils.DisplayUtils;
import com.telbenex.thirdsdk.R;

import java.util.ArrayList;
import java.util.List;

public class PageIndicator extends LinearLayout {

    public class PageDot {
        private ImageView dotView;
        public final int activeResId = R.drawable.pageindicator_current;
        public final int inactiveResId = R.drawable.pageindicator_not;
        private int currentResId = inactiveResId;

        public PageDot() {
        }

        public void setDotView(ImageView dotView) {
            this.dotView = dotView;
        }

        /**
         * Records the drawable even before a view is attached; addDotView uses it for the initial
         * image.
         */
        public void setActive(boolean active) {
            if (active) {
                currentResId = activeResId;
            } else {
                currentResId = inactiveResId;
            }
            if (dotView != null) {
                dotView.setImageResource(currentResId);
            }
        }
    }

    private List<PageDot> dots;
    private int currentIndex = -1;

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dots = new ArrayList<PageDot>();
        initOrientation();
    }

    private void initOrientation() {
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void clearDots() {
        if (dots != null) {
            dots.clear();
            removeAllViews();
        }
        currentIndex = -1;
    }

    /**
     * The index must be -1 or a position among the dots added so far; a larger one makes the list
     * lookup throw after currentIndex has already been changed.
     */
    public void setCurrentIndex(int id) {
        if (currentIndex >= 0) {
            dots.get(currentIndex).setActive(false);
        }
        currentIndex = id;
        if (currentIndex >= 0) {
            dots.get(currentIndex).setActive(true);
        }
    }

    @Override
    public void setOrientation(int orientation) {
        // Ignores the requested value so the row stays horizontal; the constructor's orientation
        // call also lands here.
        super.setOrientation(LinearLayout.HORIZONTAL);
    }

    public void addDot() {
        PageDot dot = new PageDot();
        dots.add(dot);

        addDotView(dot);
    }

    private void addDotView(PageDot dot) {
        RelativeLayout layout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(getContext(), 11.0F), DisplayUtils.dpToPx(getContext(), 11.0F));
        lp.rightMargin = DisplayUtils.dpToPx(getContext(), 1.0F);
        ImageView iv = new ImageView(getContext());
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(-2, -2);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        if (dot != null) {
            iv.setImageResource(dot.currentResId);
        }
        layout.addView(iv, rlp);
        // The tag is the dot's list position; the dot was just appended, so it holds the last
        // index.
        layout.setTag(dots.indexOf(dot));
        dot.setDotView(iv);
        addView(layout, lp);
    }
}
