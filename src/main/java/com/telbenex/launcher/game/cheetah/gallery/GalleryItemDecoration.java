/*
 * Sizes and spaces gallery items so one item sits centered with parts of its neighbours showing.
 * Each item is the parent width less twice (sidePadding + itemSpacing), is padded inside by
 * sidePadding, and only the first and last positions get an outer margin.
 */
package com.telbenex.launcher.game.cheetah.gallery;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.launcher.utils.DisplayUtils;

public class GalleryItemDecoration {
    /**
     * Both values are dp; GalleryScrollHelper copies them when it is constructed, so later changes
     * don't reach an existing helper.
     */
    public static int sidePadding = 10;
    public static int itemSpacing = 30;


    public void setItemWidth(ViewGroup parent, View root) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) root.getLayoutParams();
        // At density 3 with a 1080 px parent, 80 dp is 240 px, giving an 840 px item with 120 px
        // left on each side. Root must carry RecyclerView.LayoutParams, as it does when inflated
        // against the RecyclerView.
        lp.width = parent.getWidth() - DisplayUtils.dpToPx(root.getContext(), (sidePadding + itemSpacing) * 2);
        root.setLayoutParams(lp);
    }

    public void decorateItem(View item, int position, int itemCount){
        int hPadding = DisplayUtils.dpToPx(item.getContext(), GalleryItemDecoration.sidePadding);
        item.setPadding(hPadding, 0, hPadding, 0);

        int left = 0;
        if (position == 0) {
            // dp(sidePadding) plus dp(itemSpacing) is 120 px in that example, so the first item
            // starts where a centered item would.
            left += hPadding + DisplayUtils.dpToPx(item.getContext(), GalleryItemDecoration.itemSpacing);
        }

        int right = 0;
        if (position == itemCount - 1) {
            right += hPadding + DisplayUtils.dpToPx(item.getContext(), GalleryItemDecoration.itemSpacing);
        }
        applyMargins(item, left, 0, right, 0);
    }

    private void applyMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Params are reset only when a margin differs, because setLayoutParams requests a new
        // layout and binding runs throughout scrolling.
        if (lp.leftMargin != left || lp.topMargin != top
                || lp.rightMargin != right || lp.bottomMargin != bottom) {
            lp.setMargins(left, top, right, bottom);
            view.setLayoutParams(lp);
        }
    }
}
