package com.welrovan.dialer.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.TextView;

import com.welrovan.dialer.R;

/**
 * Utility class for View operations.
 */
public class ViewUtils {
    /**
     * Determines if the current layout for the {@link Context} is for a tablet, based on
     * whether the screenLayout size is large or xlarge.
     *
     * @param context A {@link Context}
     *
     * @return Whether the device has tablet-type screen based on the the specified
     *         {@link Context}.
     */
    public static boolean isTabletLayout(Context context) {
        // Only large and xlarge count as tablet; small and normal do not.
        final int screenLayoutSize = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenLayoutSize == Configuration.SCREENLAYOUT_SIZE_LARGE
                || screenLayoutSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static void addBottomPaddingForFab(ListView listView, Resources res) {
        int padding = res.getDimensionPixelSize(R.dimen.floating_action_button_list_bottom_padding);
        // Adds to the existing bottom padding, so each call adds it again.
        listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(),
                listView.getPaddingRight(), padding + listView.getPaddingBottom());
        // Lets the last rows scroll into the padding area above the button.
        listView.setClipToPadding(false);
    }


    /**
     * Based on the width of the TextView in pixels, as well as the target text size in pixels and
     * the minimum text size in pixels, attempt to scale the text to fit within the confines of
     * the TextView.
     */
    public static void autoSizeText(TextView textView, int targetTextSize, int minTextSize) {
        Paint paint = textView.getPaint();
        int boundsWidth = textView.getWidth();

        // If the width has not been set yet, then we will try auto sizing again later.
        if (boundsWidth == 0) {
            return;
        }

        // Resets to the target size first so the measurement below is taken at that size.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);
        // Example: width 300 with text measuring 400 gives 0.75, so a target of 40 becomes 30 px,
        // but never less than minTextSize. Empty text measures 0, making the ratio infinite, so
        // the target size stays.
        float proposedSize = boundsWidth / paint.measureText(textView.getText().toString());
        if (proposedSize <= 1.0f) {
            // For very small widths, just respect the min text size.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    Math.max(minTextSize, proposedSize * targetTextSize));
        }
    }
}
