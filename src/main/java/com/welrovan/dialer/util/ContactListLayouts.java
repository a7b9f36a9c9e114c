/*
 * Lays out a contact list as a centered card. Two integer resource weights split the container
 * width into side space and card. The list card view is made visible, and once the list is laid
 * out, horizontal padding derived from the weights is applied. Weights of zero or below leave
 * everything untouched.
 */
package com.welrovan.dialer.util;

import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;

import com.welrovan.dialer.R;

public class ContactListLayouts {
    private static void applyListPadding(ListView list, int containerWidth,
            int spaceLayoutWeight, int cardLayoutWeight) {
        if (spaceLayoutWeight <= 0 || cardLayoutWeight <= 0) {
            return;
        }

        // Each side gets space / (2 * space + card) of the width, widened by 1.1; e.g. weights 1
        // and 3 over 1000 px give 0.2 * 1000 * 1.1 = 220 px per side.
        double paddingRatio = ((double) spaceLayoutWeight) /
                (2 * spaceLayoutWeight + cardLayoutWeight);
        list.setPadding((int) (paddingRatio * containerWidth * 1.1),
                list.getPaddingTop(),
                (int) (paddingRatio * containerWidth * 1.1),
                list.getPaddingBottom());
        // Without clipping to padding, rows scroll through the padded area instead of being cut
        // off at its edge.
        list.setClipToPadding(false);
        list.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    public static void setupContactListLayout(final Resources res, final ListView list,
            final View container) {
        final int spaceLayoutWeight = res.getInteger(R.integer.contact_list_space_layout_weight);
        final int cardLayoutWeight = res.getInteger(R.integer.contact_list_card_layout_weight);
        if (spaceLayoutWeight <= 0 || cardLayoutWeight <= 0) {
            return;
        }

        // Passing 0 clears the container's background resource.
        container.setBackgroundResource(0);
        View listCardView = container.findViewById(R.id.list_card);
        // A missing list card view fails with an exception instead of being skipped.
        if (null == listCardView) {
            throw new RuntimeException("Your content must have a list card view who can be "
                    + "turned visible whenever it is necessary.");
        }
        listCardView.setVisibility(View.VISIBLE);
        // The padding depends on the container width, so apply it once the list is laid out.
        ViewLayoutUtils.doOnLayout(list, false, new Runnable() {
            @Override
            public void run() {
                applyListPadding(list, container.getWidth(), spaceLayoutWeight, cardLayoutWeight);
            }
        });
    }
}
