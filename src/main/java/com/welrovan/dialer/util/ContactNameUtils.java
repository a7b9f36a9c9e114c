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

    public static boolean isEmptyName(CharSequence name) {
        return TextUtils.isEmpty(name) || TextUtils.getTrimmedLength(name) == 0;
    }
}
