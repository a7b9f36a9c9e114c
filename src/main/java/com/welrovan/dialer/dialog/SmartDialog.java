/*
 * Base dialog that dims the screen behind it and wraps each content view in a full-window
 * FrameLayout. The view sits inside that frame with layout params from createLayoutParams, which
 * subclasses override to set their own size. Both setContentView overloads go through this
 * wrapping. widthRatio and heightRatio are static, so once any constructor sees a tablet layout,
 * every dialog created afterwards uses the tablet values.
 */
package com.welrovan.dialer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.welrovan.dialer.R;
import com.welrovan.dialer.util.ViewUtils;

public class SmartDialog extends Dialog {

    /**
     * The subclass createLayoutParams overrides read this to size their content. The constructor
     * lowers it to 0.6 on tablet layouts.
     */
    protected static float widthRatio = 0.9f;   // content width : screen width
    protected static float heightRatio = 1f;

    private int contentHeight;
    private int contentWidth;
    private View contentView;

    public SmartDialog(Context context) {
        this(context, R.style.DialerSmartDialogStyle);
    }

    public SmartDialog(Context context, int style) {
        super(context, style);
        // The dim amount set here only takes effect with FLAG_DIM_BEHIND, which is added next.
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        applyDim(wmlp);
        getWindow().setAttributes(wmlp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // This runs in the base constructor, before any subclass builds its views, so the subclass
        // createLayoutParams already sees the tablet ratio.
        if (ViewUtils.isTabletLayout(context)) {
            widthRatio = 0.6f;
            heightRatio = 0.7f;
        }
    }

    public void applyDim(WindowManager.LayoutParams wmlp) {
        wmlp.dimAmount = 0.6f;
    }

    public FrameLayout wrapInFrame(View view) {
        FrameLayout frame = new FrameLayout(getContext());
        frame.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(view, createLayoutParams());
        return frame;
    }

    public FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        return lp;
    }

    @Override
    public void setContentView(int layoutResId) {
        setContentView(LayoutInflater.from(getContext()).inflate(layoutResId, null));
    }

    @Override
    public void setContentView(View view) {
        contentView = view;
        // The frame is built before measuring, so the view already carries its createLayoutParams
        // params. Its size is then recorded as measured with no limits.
        FrameLayout frame = wrapInFrame(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        contentWidth = view.getMeasuredWidth();
        contentHeight = view.getMeasuredHeight();
        super.setContentView(frame);
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void show() {
        try {
            // Any exception while showing is caught and dropped, so callers get no signal that the
            // dialog did not appear.
            super.show();
        } catch (Exception e) {
        }
    }
}
