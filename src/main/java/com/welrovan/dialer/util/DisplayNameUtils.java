package com.welrovan.dialer.util;

import android.content.Context;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import com.welrovan.dialer.R;

public class DisplayNameUtils {

    /**
     * When displaying a number, the presentation value may need to be called.
     * This could be for example alerting the user that the call is for instance
     * 'blocked'
     *
     * @param context Context to fetch strings
     * @param number Call number
     * @param presentation Presentation of the number
     * @return The string to display or empty string if no presentation related
     *         message needs to be displayed
     */
    static CharSequence getPresentationLabel(Context context, CharSequence number,
            int presentation) {
        // Presentation labels apply only while the flag is on; otherwise only an empty number gets
        // the unknown label.
        if (DialerFlags.isPresentationEnabled()) {
            if (presentation == TelecomManager.PRESENTATION_UNKNOWN) {
                return context.getResources().getString(R.string.dialer_unknown);
            }
            if (presentation == TelecomManager.PRESENTATION_RESTRICTED) {
                return context.getResources().getString(R.string.private_num);
            }
            if (presentation == TelecomManager.PRESENTATION_PAYPHONE) {
                return context.getResources().getString(R.string.payphone);
            }
        }
        // An empty string means no presentation label is needed.
        return ContactNameUtils.isEmptyName(number)
                ? context.getResources().getString(R.string.dialer_unknown) : "";
    }

    /**
     * Priority: presentation label, then name, then number with nameForDefaultImage, then the
     * unknown label.
     */
    public static CharSequence resolveDisplayName(Context context, CharSequence number,
            int presentation, CharSequence name, CharSequence nameForDefaultImage) {
        CharSequence displayName = null;

        CharSequence nonEmptyPresentationLabel = getPresentationLabel(context, number,
                presentation);
        if (!TextUtils.isEmpty(nonEmptyPresentationLabel)) {
            // show presentation label if valid
            displayName = nonEmptyPresentationLabel;
        } else if (TextUtils.isEmpty(name)) {
            // show default display name instead
            if (!TextUtils.isEmpty(number)) {
                // The suffix is appended directly, with no separator.
                displayName = number.toString()
                        + (nameForDefaultImage == null ? "" : nameForDefaultImage);
            } else {
                displayName = context.getResources().getString(R.string.dialer_unknown);
            }
        } else {
            // show name by default
            displayName = name;
        }
        return displayName;
    }
}
