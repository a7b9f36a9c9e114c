/*
 * A horizontal row of tabs, one per page of the pager's adapter, kept in step with the pager.
 * setViewPager rebuilds the tabs, each tapping through to its page, then runs onPageSelected for
 * the current page. That marks the matching tab selected and fully opaque, dims the others and
 * tells the colour listener. Later page changes reach the tabs only through the
 * OnPageChangeListener calls this view receives.
 */
package com.welrovan.dialer.list;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One tab per pager page, titled by the adapter; the selected tab is highlighted. */
public class ViewPagerTabs extends LinearLayout implements ViewPager.OnPageChangeListener {

    /** Told the colour of the selected page: 1 for the recents page, 0 otherwise. */
    public interface OnColorChangeListener {
        void onColorChanged(int color);
    }

    private ViewPager pager;
    private OnColorChangeListener colorChangeListener;

    public ViewPagerTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        colorChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // This drops the tabs of any earlier pager so child index and page index stay aligned,
        // which onPageSelected relies on.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            // With three tabs and page 2 selected, tab 2 is at alpha 1 and tabs 0 and 1 are at
            // 0.6.
            getChildAt(i).setAlpha(i == position ? 1f : 0.6f);
        }
        if (colorChangeListener != null) {
            // Only page 1 yields 1; pages 0, 2 and beyond yield 0.
            colorChangeListener.onColorChanged(position == 1 ? 1 : 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
