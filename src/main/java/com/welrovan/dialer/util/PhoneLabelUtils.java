/*
 * Picks the display label for a phone type. Most types get a string resource, while types 0 and 19
 * get the caller's custom label. Also checks whether a whole text matches Patterns.PHONE.
 */
package com.welrovan.dialer.util;

import android.content.Context;
import android.util.Patterns;

import com.welrovan.dialer.R;

import java.util.regex.Matcher;

public class PhoneLabelUtils {


    public static CharSequence resolveLabel(Integer type, CharSequence label, int showBadges,
            Context mContext) {
        CharSequence answers = null;

        if (!isNoLabelType(type)) {
            int resId;
            // A showBadges value of exactly 2 selects alternateLabelResId, and any other value
            // selects the default.
            if (showBadges == 2) {
                resId = alternateLabelResId(type);
            } else {
                resId = defaultLabelResId(type);
            }
            answers = mContext.getResources().getText(resId);
        } else {
            // For no-label types a null custom label becomes the empty string, so the result is
            // never null.
            if (label != null) answers = label;
            else answers = "";
        }
        return answers;
    }

    public static int defaultLabelResId(Integer type) {


        return R.string.call_custom;
    }

    public static int alternateLabelResId(Integer type) {
        return 0;
    }

    public static boolean isNoLabelType(Integer type) {


        // type is unboxed here, so a null Integer throws NullPointerException.
        return type.intValue() == 0 || type.intValue() == 19;
    }

    public static boolean isPhoneNumber(CharSequence src) {
        if (src == null) return false;
        Matcher m = Patterns.PHONE.matcher(src.toString());
        return m.matches();
    }
}
