/*
 * Looks up the three text views of one call-log row when the helper is built. Callers can then
 * keep them as fields instead of searching the row on every bind.
 */
package com.welrovan.dialer.widget;

import android.view.View;
import android.widget.TextView;

import com.welrovan.dialer.R;

/** The name, number and date lines of a call-log row. */
public class PrimaryActionHelper {
    public final TextView nameView;
    public final TextView numberView;
    public final TextView dateView;

    /**
     * A field is null if the row has no view with that id, and a cast fails if the view found is
     * not a TextView.
     */
    private PrimaryActionHelper(View row) {
        nameView = (TextView) row.findViewById(R.id.call_log_name);
        numberView = (TextView) row.findViewById(R.id.call_log_number);
        dateView = (TextView) row.findViewById(R.id.call_log_date);
    }

    public static PrimaryActionHelper of(View row) {
        return new PrimaryActionHelper(row);
    }
}
