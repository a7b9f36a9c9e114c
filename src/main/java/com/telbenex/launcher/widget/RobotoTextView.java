/*
 * A TextView that reads a font family name from the first RobotoTextView attribute and applies it
 * as the normal-style typeface during construction. A missing or empty name keeps the inherited
 * typeface.
 */
package com.telbenex.launcher.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telbenex.launcher.R;

public class RobotoTextView extends TextView {

    private final String fontFamily;

    public RobotoTextView(Context context) {
        this(context, null);
    }

    public RobotoTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RobotoTextView(Context context,
                          @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.RobotoTextView);
        // The name is copied out before recycle, so applyFont can run after the array is released.
        fontFamily = a.getString(0);
        a.recycle();
        applyFont();
    }

    private void applyFont() {
        if (!TextUtils.isEmpty(fontFamily)) {
            // If creation throws, the stack trace is printed and the current typeface stays in
            // place.
            try {
                setTypeface(Typeface.create(fontFamily,Typeface.NORMAL));
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }
    }
}
