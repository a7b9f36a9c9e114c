package com.welrovan.dialer.util;

import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

/**
 * This class provides functions for comparing two phone numbers
 * fetched from Contact table
 */
public class PhoneNumberComparison {
    /**
     * Numbers are compared segment by segment, split at ';'.
     */
    private static final String SEPARATOR = String.valueOf(';');

    /**
     * Checks two phone numbers provided in string format for equality.
     * Numbers that differ only in formatting will be treated as equal.
     *
     * @param mimetype1 Mimetype of the first number
     * @param number1 First number
     * @param mimetype2 Mimetype of the second number
     * @param number2 Second number
     */
    public static boolean isSameNumber(CharSequence mimetype1, CharSequence number1,
            CharSequence mimetype2, CharSequence number2) {
        // Initially compare the data. If that fails then on phones do a comparison of the numbers.
        if (TextUtils.equals(mimetype1, mimetype2)) {
            // Different mimetypes never match; identical text always does; other pairs are
            // compared only for phone numbers and when both are non-null.
            if (TextUtils.equals(number1, number2)) {
                return true;
            } else {
                if (number1 != null && number2 != null) {
                    if (TextUtils.equals(Phone.CONTENT_ITEM_TYPE, mimetype1)) {
                        return compareNumberParts(number1.toString(), number2.toString());
                    }
                }
            }
        }
        return false;
    }

    /**
     * Trailing empty segments are dropped by split, so "123;" and "123" have the same number of
     * parts.
     */
    private static boolean compareNumberParts(String number1, String number2) {
        // If one and only one of the numbers contains a '#' or a '*', they should not be
        // considered the same.
        if (number1.contains("#") != number2.contains("#")
                || number1.contains("*") != number2.contains("*")) {
            return false;
        }
        // Now split the number parts
        String[] chunks1 = number1.split(SEPARATOR);
        String[] chunks2 = number2.split(SEPARATOR);
        // If the parts are of different length, number should not be treated as same.
        if (chunks1.length != chunks2.length) {
            return false;
        }
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        for (int i = 0; i < chunks1.length; ++i) {
            // Convert any keypad letters to digits so a number spelled with letters matches its
            // digit form.
            String number1Chunk = PhoneNumberUtils.convertKeypadLettersToDigits(chunks1[i]);

            String number2Chunk = chunks2[i];
            if (!TextUtils.equals(number1Chunk, number2Chunk)) {
                PhoneNumberUtil.MatchType r = phoneUtil.isNumberMatch(
                        number1Chunk, number2Chunk);
                switch (r) {
                    case NOT_A_NUMBER:
                    case NO_MATCH:
                    case SHORT_NSN_MATCH:
                        return false;
                    // This segment matches; move on to the next one.
                    case EXACT_MATCH:
                        break;
                    // Every path here ends in return or break, so control never falls through to
                    // default.
                    case NSN_MATCH:
                        try {
                            // Parsing with no region succeeds only for numbers written in
                            // international form.
                            PhoneNumber p1 = phoneUtil.parse(number1Chunk, null);
                            // Country code 1 means country is US or Canada, either way we should
                            // strip the leading "1".
                            if (p1.getCountryCode() == 1) {
                                // A match here requires that the second chunk lack a leading 1, so
                                // the two differ only by that digit.
                                if (number2Chunk.trim().charAt(0) == '1') {
                                    // The second number has a leading 1 as well, so the numbers
                                    // differ in more than the leading 1.
                                    return false;
                                }
                                // Both numbers differ only by the leading 1, so treat this as a match.
                                break;
                            }
                            // National-number matches outside country code 1 count as different.
                            return false;
                        } catch (NumberParseException e) {
                            try {
                                phoneUtil.parse(number2Chunk, null);
                                // Only the second chunk can be parsed, so the numbers do not match.
                                return false;
                            } catch (NumberParseException e2) {
                                // Neither chunk can be parsed; treat this part as a match.
                                break;
                            }
                        }
                    default:
                        // Reached only for a match type not handled above.
                        throw new IllegalStateException("Unknown result value from phone number library");
                }
            }
        }
        return true;
    }
}
