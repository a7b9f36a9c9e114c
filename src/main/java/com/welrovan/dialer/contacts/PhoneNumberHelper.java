/*
 * Wraps phone number normalization, formatting and text-to-speech spans so callers get one API
 * across platform versions. Each public method checks the build level through DialerFlags and uses
 * the PhoneNumberUtils method when it exists. Otherwise it uses a local fallback: manual digit
 * extraction, single-argument formatting, or a TtsSpan built with libphonenumber. The TTS path
 * runs createFallbackTtsSpannable, then addTtsSpan, then createTtsSpan, then
 * createTelephoneTtsSpan on Lollipop-compatible builds.
 */
package com.welrovan.dialer.contacts;

import android.annotation.TargetApi;
import android.telephony.PhoneNumberUtils;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.TtsSpan;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

/**
 * A helper for phone number methods that are not available on every platform version
 */
public class PhoneNumberHelper {

    public static String normalizeNumber(String number) {
        return com.welrovan.dialer.util.DialerFlags.isLollipopCompatible() ? PhoneNumberUtils.normalizeNumber(number) : normalizeNumberManually(number);
    }

    /**
     * Fallback normalization: keeps digits and a leading '+', and converts keypad letters
     * to digits.
     */
    private static String normalizeNumberManually(String number) {
        // Null and empty input both give an empty string, never null.
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int len = number.length();
        for (int i = 0; i < len; i++) {
            char c = number.charAt(i);
            // Character.digit() supports ASCII and Unicode digits (fullwidth, Arabic, Devanagari, etc.)
            int digit = Character.digit(c, 10);
            if (digit != -1) {
                sb.append(digit);
            } else if (sb.length() == 0 && (c == '+')) {
                sb.append(c);
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                // One letter restarts the whole job on the keypad-converted string, so
                // "1-800-FLOWERS" becomes "1-800-3569377" and then "18003569377". The converted
                // string holds no letters, so this branch cannot recurse again.
                return normalizeNumber(PhoneNumberUtils.convertKeypadLettersToDigits(number));
            }
        }
        return sb.toString();
    }

    /**
     * Replacement of the {@link PhoneNumberUtils#formatNumber(String, String, String)}
     *
     * Where that method is unavailable, just use the {@link PhoneNumberUtils#formatNumber(String)}
     */
    public static String formatNumber(String number, String normalizedNumber, String countryIso) {
        // The three-argument form uses the country ISO and normalized number. The older form
        // formats from the raw number alone.
        return com.welrovan.dialer.util.DialerFlags.isLollipopCompatible() ? PhoneNumberUtils.formatNumber(number,
                normalizedNumber, countryIso) : PhoneNumberUtils.formatNumber(number);
    }

    public static CharSequence createTtsSpannable(CharSequence phoneNumber) {
        return com.welrovan.dialer.util.DialerFlags.isMarshmallowCompatible() ? PhoneNumberUtils.createTtsSpannable(phoneNumber) :
                createFallbackTtsSpannable(phoneNumber);
    }

    public static TtsSpan createTtsSpan(String phoneNumber) {
        // On builds older than Lollipop this returns null, because TtsSpan is not available there.
        return com.welrovan.dialer.util.DialerFlags.isMarshmallowCompatible() ? PhoneNumberUtils.createTtsSpan(phoneNumber) :
                (com.welrovan.dialer.util.DialerFlags.isLollipopCompatible() ? createTelephoneTtsSpan(phoneNumber) : null);
    }

    /**
     * Wraps the whole text in a single telephone TtsSpan.
     */
    private static CharSequence createFallbackTtsSpannable(CharSequence chars) {
        // Null passes through unchanged rather than being wrapped.
        if (chars == null) {
            return null;
        }
        Spannable text = Spannable.Factory.getInstance().newSpannable(chars);
        // The whole text, from 0 to its length, gets one span, so the number is read as a single
        // telephone entity.
        addTtsSpan(text, 0, text.length());
        return text;
    }

    private static void addTtsSpan(Spannable s, int start, int endExclusive) {
        TtsSpan span = createTtsSpan(s.subSequence(start, endExclusive).toString());
        s.setSpan(span, start, endExclusive, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Builds a telephone TtsSpan from the parsed number, or from its ISO digits when parsing fails.
     */
    @TargetApi(21)
    private static TtsSpan createTelephoneTtsSpan(String phoneNumber) {
        if (phoneNumber == null) {
            return null;
        }
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        PhoneNumber p;
        try {
            // With no default region, libphonenumber parses only numbers that carry their own
            // country code, such as a leading '+'. Other numbers throw and take the digits-only
            // branch below.
            p = phoneNumberUtil.parse(phoneNumber, null);
        } catch (NumberParseException e) {
            p = null;
        }
        TtsSpan.TelephoneBuilder builder = new TtsSpan.TelephoneBuilder();
        if (p == null) {
            builder.setNumberParts(toIsoDigitString(phoneNumber));
        } else {
            if (p.hasCountryCode()) {
                builder.setCountryCode(Integer.toString(p.getCountryCode()));
            }
            // The national number is a long, so any leading zero of the national part does not
            // appear in the spoken text.
            builder.setNumberParts(Long.toString(p.getNationalNumber()));
        }
        return builder.build();
    }

    private static String toIsoDigitString(CharSequence digits) {
        StringBuilder dst = new StringBuilder(digits.length());
        for (int i = 0; i < digits.length(); ++i) {
            dst.append(PhoneNumberUtils.isISODigit(digits.charAt(i))
                    ? digits.charAt(i) : " ");
        }

        // Every non-ISO-digit becomes a space, then runs collapse and the ends are trimmed: "(650)
        // 555-1234" becomes " 650  555 1234", then "650 555 1234".
        return dst.toString().replaceAll(" +", " ").trim();
    }
}
