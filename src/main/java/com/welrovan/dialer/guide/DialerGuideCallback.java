/*
 * Declares the guide operations the controller implements and its timeout handler calls back into:
 * showing and hiding each tip, cancelling queued hides, and reading the description state.
 */
package com.welrovan.dialer.guide;

import android.widget.PopupWindow;

public interface DialerGuideCallback {
    void cancelPendingTips();

    void hideAllTips();

    void hideCleanTip();

    void hideDescription(boolean nextTip);

    void hideFavoriteTip();

    void hideSettingsTip();

    void hideThemeTip(boolean nextTip);

    boolean isDescriptionShown();

    void showDescription();

    void showSettingsTip(PopupWindow popupWindow, int[] offset);

    void showThemeTip();
}
