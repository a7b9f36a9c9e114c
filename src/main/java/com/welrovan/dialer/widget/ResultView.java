/*
 * Shows a result message with an icon below or beside it, styled to the current dialer theme. Once
 * inflation finishes, it looks up both child views, gives the message the app typeface, and tints
 * text and icon by the theme manager's font color style. After that, callers replace the message
 * and icon through the two setters. Both setters use the looked-up fields, so they only work after
 * inflation has finished.
 */
package com.welrovan.dialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrovan.dialer.R;
import com.welrovan.dialer.theme.DialerThemeManager;
import com.welrovan.dialer.util.FontUtils;

public class ResultView extends RelativeLayout {
    private TextView messageView;
    private TintImageView image;

    public ResultView(Context context) {
        this(context, null);
    }

    public ResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // findViews must run before applyTheme, because applyTheme dereferences messageView and
        // image, which stay null until they are looked up here.
        findViews();
        applyTheme();
    }

    /**
     * Picks a text color and an icon color filter per font color style. Styles 1 and 3 share the
     * same pair. Any value outside 0 to 3 hits default and keeps whatever colors the layout
     * inflated.
     */
    private void applyTheme() {
        switch (DialerThemeManager.getInstance().getFontColorStyle()) {
            case 0:
                messageView.setTextColor(getResources().getColor(R.color.dialtacts_sub_text_color));
                image.setColorFilter(getResources().getColor(R.color.dialer_section_text));
                break;

            case 1:
            case 3:
                messageView.setTextColor(getResources().getColor(R.color.dialtacts_sub_text_color));
                image.setColorFilter(getResources().getColor(R.color.dialer_black_100_percent));
                break;

            case 2:
                messageView.setTextColor(getResources().getColor(R.color.dialer_white_60_percent));
                image.setColorFilter(getResources().getColor(R.color.dialer_white));
                break;

            default:
                break;
        }
    }

    /**
     * Both ids must exist in the inflated children and the icon must be a TintImageView, or the
     * cast or later calls fail.
     */
    private void findViews() {
        messageView = (TextView) findViewById(R.id.txt_clean_message);
        image = (TintImageView) findViewById(R.id.ic_clear_done);
        applyTypeface();
    }

    private void applyTypeface() {
        FontUtils.applyTypeface(messageView);
    }

    /**
     * Called before onFinishInflate, messageView is still null.
     */
    public void setMessageText(CharSequence text) {
        messageView.setText(text);
    }

    /**
     * resId is a drawable resource. The color filter set by applyTheme stays on the view, so the
     * new image is tinted the same way.
     */
    public void setImage(final int resId) {
        image.setImageResource(resId);
    }
}
