/*
 * Strips leading and trailing characters that are not letters or digits, stepping by code point so
 * surrogate pairs stay whole. For example, "--Ann!!" becomes "Ann", and a string with no letter or
 * digit becomes "".
 */
package com.welrovan.dialer.util;

public class StringTrimUtils {
    public static String trimToLetterOrDigit(String containsStr) {
        int start = 0;
        while (start < containsStr.length()) {
            final int codePoint = containsStr.codePointAt(start);
            if (Character.isLetterOrDigit(codePoint)) {
                break;
            }
            start += Character.charCount(codePoint);
        }
        int end;
        if (start != containsStr.length()) {
            end = containsStr.length() - 1;
            while (end > -1) {
                // Stepping back onto the high surrogate lets codePointAt read the whole pair. The
                // charCount below then moves the exclusive end past the pair's second half.
                if (Character.isLowSurrogate(containsStr.charAt(end))) {
                    end--;
                }

                if (Character.isLetterOrDigit(containsStr.codePointAt(end))) {
                    break;
                }
                end--;
            }
            end += Character.charCount(containsStr.codePointAt(end));
            return containsStr.substring(start, end);
        }
        return "";
    }
}
