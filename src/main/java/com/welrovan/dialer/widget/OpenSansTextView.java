package com.welrovan.dialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welrovan.dialer.util.FontUtils;

/**
 * A text view in the dialer's face; subclasses theme their background in updateBackground, which
 * runs once the view is inflated.
 */
public class OpenSansTextView extends TextView {

    public OpenSansTextView(Context context) {
        this(context, null);
    }

    public OpenSansTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpenSansTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontUtils.applyTypeface(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateBackground();
    }

    protected void updateBackground() {
    }
}
