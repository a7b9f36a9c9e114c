/*
 * Builds a wrap-content popup window around an inflated menu layout and keeps a reference to its
 * delete button, with a Controller attachable through setController.
 */
package com.welrovan.dialer.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welrovan.dialer.R;

public class PopMenu {

    public interface Controller{
    }

    private Context context;
    private final int marginBottom;
    private final int marginRight;
    private Controller controller;
    private final View menuView;
    private TextView deleteButton;
    private PopupWindow popupWindow;

    public PopMenu(Context context) {
        this.context = context;
        // The float dimensions are truncated to whole pixels.
        marginBottom = (int) this.context.getResources().getDimension(R.dimen.item_option_menu_margin_bottom);
        marginRight = (int) this.context.getResources().getDimension(R.dimen.item_option_menu_margin_right);
        // Inflated without a parent, so the root layout parameters from the XML are not applied
        // here.
        menuView = LayoutInflater.from(this.context).inflate(R.layout.dialer_layout_pop_menu,null);
        deleteButton = (TextView) menuView.findViewById(R.id.btn_del);

        popupWindow = new PopupWindow(context);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // Focusable together with outside-touchable lets a touch outside the menu close the
        // window.
        popupWindow.setFocusable(true);
        // The transparent drawable leaves only the menu layout's own background visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(menuView);
    }

    public void setController(Controller controller) {
        this.controller = controller;
    }
}
