/*
 * Provides an edit text that colors its cursor and applies the app typeface once, at construction.
 * Non-custom themes use a fixed color resource. Custom themes reuse the current text color. The
 * cursor is recolored by loading the cursor drawable twice, tinting both copies, and storing them
 * in the editor.
 */
package com.welrovan.dialer.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.welrovan.dialer.R;
import com.welrovan.dialer.theme.DialerThemeManager;
import com.welrovan.dialer.util.FontUtils;

import java.lang.reflect.Field;

public class StyleAbleEditText extends EditText {
    public StyleAbleEditText(Context context) {
        this(context, null);
    }

    public StyleAbleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCursorColor();
    }

    private void applyCursorColor() {
        if(!DialerThemeManager.getInstance().isCustomTheme()) {
            setCursorDrawableColor(getResources().getColor(R.color.dialer_theme_detail_btn_default));
        } else {
            // The text color is read at construction, so a later setTextColor does not change the
            // cursor.
            setCursorDrawableColor(getCurrentTextColor());
        }
        applyTypeface();
    }

    private void applyTypeface() {
        setTypeface(FontUtils.getTypeface());
    }

    // Tints the cursor drawables through the private TextView/Editor fields
    private void setCursorDrawableColor(int color) {
        // Any exception or error is swallowed. The drawables are stored only as the last step, so
        // a failure anywhere leaves the default cursor unchanged.
        try {
            final Field fCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            fCursorDrawableRes.setAccessible(true);
            int mCursorDrawableRes = fCursorDrawableRes.getInt(this);
            final Field fEditor = TextView.class.getDeclaredField("mEditor");
            fEditor.setAccessible(true);
            Object editor = fEditor.get(this);
            final Field fCursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
            fCursorDrawable.setAccessible(true);

            // Each drawable is loaded separately so the two copies carry their own color filters.
            // SRC_IN keeps the cursor's shape and replaces its color.
            Drawable[] drawables = new Drawable[2];
            Resources res = getContext().getResources();
            drawables[0] = res.getDrawable(mCursorDrawableRes);
            drawables[1] = res.getDrawable(mCursorDrawableRes);
            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            fCursorDrawable.set(editor, drawables);
        } catch (Throwable ignored) {

        }
    }
}
