/*
 * Wraps an inflated layout in a focusable PopupWindow sized to its content. Callers attach click
 * listeners to views inside it by id, and show places it below an anchor view.
 */
package com.welrovan.dialer.list;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** A popup menu made from a layout; items are views of that layout with click listeners. */
public class OptionsPopupMenu {
    private final View menuView;
    private final PopupWindow popupWindow;

    public OptionsPopupMenu(Context context, int layoutRes) {
        // Inflated with no parent, so the root's layout_width and layout_height are not applied;
        // the popup's WRAP_CONTENT sizes it.
        menuView = LayoutInflater.from(context).inflate(layoutRes, null);
        popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background together with outside touchability lets a touch outside the
        // popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
    }

    public void setItemClickListener(View.OnClickListener listener, int id) {
        // The id must exist in the layout; otherwise findViewById returns null and this throws.
        menuView.findViewById(id).setOnClickListener(listener);
    }

    public void show(View anchor) {
        // showAsDropDown places the popup below the anchor's bottom-left corner.
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public View getMenuView() {
        return menuView;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }
}
