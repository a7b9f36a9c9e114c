package com.welrovan.dialer.dialpad;

import android.telephony.PhoneNumberUtils;

/** Turns dialpad input into the query the smart-dial search matches. */
public class DialpadUtils {
    /** The input was typed on the dialpad: separators are dropped, digits and + * # kept. */
    public static final int DIALPAD_MODE = 1;

    public static String formatNumber(String number, int mode) {
        if (number == null || mode != DIALPAD_MODE) {
            return number;
        }
        return PhoneNumberUtils.stripSeparators(number);
    }
}
