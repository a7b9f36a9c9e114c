/*
 * Finds a phone number inside text while ignoring separators such as dashes and spaces. It can
 * answer yes or no, or return the half-open index range of the match in the unstripped text.
 */
package com.welrovan.dialer.util;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

public class PhoneNumberSearchUtils {
    public static boolean containsPhoneNumber(String name, String phoneNumber) {
        String normSearch = PhoneNumberUtils.stripSeparators(name);
        final String normNumber = PhoneNumberUtils.stripSeparators(phoneNumber);
        return normSearch.contains(normNumber);
    }

    /**
     * A literal substring match is returned first. Otherwise each start position holding the
     * number's first character is tried, scanning ends backward from the last occurrence of its
     * last character, so the earliest start with its widest match wins. Example: name "Tel
     * 555-1234" and number "5551234" give start 4 and end 11, whose text strips to "5551234", so
     * the result is {4, 12}. Null means no match was found.
     */
    public static int[] findPhoneNumberRange(String name, String phoneNumber) {
        int[] ret;
        if (name.contains(phoneNumber)) {
            ret = new int[]{name.indexOf(phoneNumber)};
            ret = new int[]{
                    ret[0], ret[0] + phoneNumber.length()
            };
            return ret;
        }
        char first = phoneNumber.charAt(0);
        char last = phoneNumber.charAt(phoneNumber.length() - 1);
        int startFrom = name.indexOf(first);
        if (startFrom < 0) {
            return null;
        }
        int endAt = name.lastIndexOf(last);
        String strippedPhoneNumber = PhoneNumberUtils.stripSeparators(phoneNumber);
        ret = new int[2];
        for (int startAt = startFrom; startAt < name.length(); startAt++) {
            if (name.charAt(startAt) == first) {
                for (int endAtTemp = endAt; endAtTemp >= startAt; endAtTemp--) {
                    if (name.charAt(endAtTemp) == last) {
                        String substring = name.substring(startAt, endAtTemp + 1);
                        if (TextUtils.equals(PhoneNumberUtils.stripSeparators(substring),
                                strippedPhoneNumber)) {
                            ret[0] = startAt;
                            ret[1] = endAtTemp + 1;
                            return ret;
                        }
                    }
                }
            }
        }
        return null;
    }
}
