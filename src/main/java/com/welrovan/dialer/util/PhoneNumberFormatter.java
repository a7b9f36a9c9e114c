/*
 * Formats a number for the current country through PhoneNumberHelper and falls back to the number
 * as given when the helper returns null.
 */
package com.welrovan.dialer.util;

import com.welrovan.dialer.app.AppContextHolder;
import com.welrovan.dialer.contacts.PhoneNumberHelper;

/** Formats a number for display in the current country. */
public class PhoneNumberFormatter {

    public static String formatNumber(String number) {
        String formatted = PhoneNumberHelper.formatNumber(number, null,
                ContactKeyUtils.getCurrentCountryIso(AppContextHolder.getInstance().getContext()));
        return formatted == null ? number : formatted;
    }
}
