/*
 * Estimates, in pixels, how far a scrolling container has moved from its top or how much content
 * remains below its visible area. getScrollOffset checks for a ScrollView, then a ListView or
 * RecyclerView that has children, then a RecyclerView found by id inside the parent. It returns 0
 * when none of these applies. The list estimates treat every item as having the measured child's
 * height.
 */
package com.telbenex.thirdsdk.cortana.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.telbenex.thirdsdk.R;

public class ScrollUtils {

    public int getScrollOffset(View parent, boolean top) {
        if (parent == null) {
            return 0;
        }
        if (parent instanceof ScrollView) {
            return scrollViewOffset(parent, top);
        }

        if (parent instanceof ListView) {
            ListView listView = (ListView) parent;
            if (listView.getChildCount() > 0) {
                return listViewScrollOffset(listView, top);
            }
        }
        if (parent instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) parent;
            if (recyclerView.getChildCount() > 0) {
                return recyclerScrollOffset(recyclerView, top);
            }
        }

        // This is also reached for a ListView or RecyclerView with no children; findViewById
        // searches the parent itself and its descendants.
        View child = parent.findViewById(R.id.recyclerView);
        if (child != null && child instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) child;
            if (recyclerView.getChildCount() > 0) {
                return recyclerScrollOffset(recyclerView, top);
            }
        }
        return 0;
    }

    private int recyclerScrollOffset(RecyclerView recyclerView, boolean top) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (recyclerView.getAdapter() == null) {
            return 0;
        }
        int yOffset = 0;
        if (top) {
            View firstChildView = recyclerView.getChildAt(0);
            // For example, a first child at position 3 with height 100 and top -40 gives 3×100 -
            // (-40) = 340 pixels scrolled.
            yOffset = recyclerView.getChildLayoutPosition(firstChildView) * layoutManager.getDecoratedMeasuredHeight(firstChildView)
                    - layoutManager.getDecoratedTop(firstChildView);
        } else {
            View lastChildView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
            int lastItemHeight = layoutManager.getDecoratedMeasuredHeight(lastChildView);
            int lastItemPosition = recyclerView.getAdapter().getItemCount() - 1;
            // items below the last visible child are estimated with its height
            int riderHeight = (lastItemPosition - recyclerView.getChildLayoutPosition(lastChildView)) * lastItemHeight;
            // For example, with 20 items, the last visible child at position 15 and height 100,
            // the hidden rows give 4×100 = 400. A bottom of 1050 in a view 1000 tall adds 50, for
            // 450 still below.
            yOffset = riderHeight + layoutManager.getDecoratedBottom(lastChildView) - recyclerView.getHeight();
        }
        return yOffset;
    }

    private int listViewScrollOffset(ListView listView, boolean top) {
        int yOffset = 0;
        if (listView.getAdapter() == null) {
            return 0;
        }
        if (top) {
            View firstChildView = listView.getChildAt(0);
            // This is the same estimate as for RecyclerView, but it uses the first visible
            // position and the child's plain height and top.
            yOffset = listView.getFirstVisiblePosition() * (firstChildView.getHeight()) - firstChildView.getTop();
        } else {
            View lastChildView = listView.getChildAt(listView.getChildCount() - 1);
            int lastChildHeight = lastChildView.getHeight();
            int lastChildPosition = listView.getLastVisiblePosition();
            int itemCount = listView.getAdapter().getCount() - 1;
            // itemCount holds the last index, not the count. For example, with 10 items, the last
            // visible at 7 and height 80: 2×80 = 160, plus the child's bottom minus the list
            // height.
            yOffset = (itemCount - lastChildPosition) * lastChildHeight + lastChildView.getBottom() - listView.getHeight();
        }
        return yOffset;
    }

    private int scrollViewOffset(View parent, boolean top){
        int offset = 0;
        if (top) {
            offset = parent.getScrollY();
        } else {
            ScrollView scrollView = (ScrollView) parent;
            View scrollContent = scrollView.getChildAt(0);
            // For example, a content bottom of 3000, a view height of 1000 and scrollY of 500
            // leave 1500 pixels below the visible area; at the end the result is 0.
            offset = scrollContent.getBottom() - (scrollView.getHeight() + scrollView.getScrollY());
        }
        return offset;
    }
}
