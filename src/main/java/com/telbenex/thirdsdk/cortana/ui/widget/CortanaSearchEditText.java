/*
 * EditText that keeps the keyboard's enter key as an editor action: after the platform builds the
 * input connection, it clears IME_FLAG_NO_ENTER_ACTION, which the platform sets for multi-line
 * fields.
 */
package com.telbenex.thirdsdk.cortana.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class CortanaSearchEditText extends EditText {

    public CortanaSearchEditText(Context context) {
        super(context);
    }

    public CortanaSearchEditText(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public CortanaSearchEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // The options matter only when an input connection exists.
        if (connection != null) {
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        return connection;
    }
}
