package com.welrovan.dialer.util;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

public class ContactNameUtils {

    /**
     * The number in E.164 form for the given country, or null when it can't be parsed.
     */
    public static String formatNumberToE164(String number, String countryIso) {
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(countryIso)) {
            return null;
        }
        return PhoneNumberUtils.formatNumberToE164(number, countryIso.toUpperCase());
    }

    /** False for an empty, private, unknown or payphone number; the SIM slot does not matter here. */
    public static boolean isDialable(String number, int simSlot) {
        // The call log stores private (-2), unknown (-1) and payphone (-3) callers as negatives.
        return !TextUtils.isEmpty(number) && !number.startsWith("-")
                && !TextUtils.isEmpty(PhoneNumberUtils.stripSeparators(number));
    }

    public static boolean isEmptyName(CharSequence name) {
        return TextUtils.isEmpty(name) || TextUtils.getTrimmedLength(name) == 0;
    }
}
