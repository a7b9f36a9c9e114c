/*
 * Wraps a Dialog around MyAlertController, which builds the content and gets the first chance at
 * key events. The nested Builder collects options into the controller's AlertParams and applies
 * them to a new dialog in create. show swallows exceptions from showing the window and adapts to
 * the screen height only after showing succeeded.
 */
package com.telbenex.launcher.eyeprotect;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.alterel.ncutils.MyAlertController;
import com.telbenex.launcher.R;

public class MyAlertDialog extends Dialog implements DialogInterface {

    /**
     * Created in the constructor with this dialog's window; setTitle, onCreate, the key handlers
     * and show all delegate to it.
     */
    private MyAlertController controller;

    private String title;

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The title goes to both the Dialog and the controller, and a string copy is kept in the
        // field.
        controller.setTitle(title);
        this.title = title.toString();
    }

    protected MyAlertDialog(Context context, int themeResId) {
        super(context, themeResId);

        controller = new MyAlertController(context, this, getWindow());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller puts its content into the window here, when the dialog is first created.
        controller.installContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys that the controller consumes stop here; all other keys fall through to the default
        // Dialog handling.
        if (controller.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (controller.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            // When showing fails, the error is printed and the method returns early, so
            // adaptToScreenHeight runs only for a dialog that is actually shown.
            e.printStackTrace();
            return;
        }
        controller.adaptToScreenHeight();
    }

    public static class Builder {

        private final MyAlertController.AlertParams P;

        // 样式ID//
        private int themeResId;

        public Builder(Context context) {
            // 默认为AliDialog样式//
            this(context, R.style.AliDialog);
        }

        public Builder(Context context, int theme) {
            // All setters write into this params object; nothing reaches a dialog until create
            // applies it.
            P = new MyAlertController.AlertParams(context);
            themeResId = theme;
        }

        /**
         * 设置自定义View时是否不使用padding
         * 
         * @param noPaddinng 是否不使用padding
         * @return This Builder object
         */
        public Builder setCustomNoPadding(boolean noPaddinng) {
            P.mCustomNoPadding = noPaddinng;
            return this;
        }

        /**
         * Set a custom view to be the contents of the Dialog.
         * 
         * @param view The view to use as the contents of the Dialog.
         * @param transparentBackage whether the background is transparent
         * 
         * @return This Builder object to allow for chaining of calls to set
         *         methods
         */
        public Builder setView(View view, boolean transparentBackage) {
            P.mView = view;
            // A view set here clears any view spacing set earlier.
            P.mViewSpacingSpecified = false;
            P.transparentBackage = transparentBackage;
            return this;
        }

        public MyAlertDialog create() {
            int themeResId = this.themeResId;
            if (P.mNegativeButtonListener == null && P.mPositiveButtonListener != null) {

            }
            Context context = P.mContext;
            // Each call builds a fresh dialog with the stored theme, then copies the params into
            // its controller.
            final MyAlertDialog dialog = new MyAlertDialog(context, themeResId);

            P.apply(dialog.controller);

            // The cancelable flag and cancel listener are always copied, while the key listener is
            // set only when one was given.
            dialog.setCancelable(P.mCancelable);
            dialog.setOnCancelListener(P.mOnCancelListener);
            if (P.mOnKeyListener != null) {
                dialog.setOnKeyListener(P.mOnKeyListener);
            }
            return dialog;
        }
    }

}
