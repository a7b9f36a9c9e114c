/*
 * Checks that PhoneNumberHelper builds a telephone TtsSpan whose country-code argument is 44 for a
 * number starting with +44. It also checks that normalizeNumber drops spaces, parentheses and
 * dashes but keeps the leading plus.
 */
package com.welrovan.dialer.contacts;

import static org.junit.Assert.assertEquals;

import android.text.style.TtsSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberHelperTest {

    @Test
    public void theTtsSpanCarriesTheCountryCode() {
        TtsSpan span = PhoneNumberHelper.createTtsSpan("+44 20 7946 0958");
        assertEquals(TtsSpan.TYPE_TELEPHONE, span.getType());
        assertEquals("44", span.getArgs().getString(TtsSpan.ARG_COUNTRY_CODE));
        assertEquals("+16505551234", PhoneNumberHelper.normalizeNumber("+1 (650) 555-1234"));
    }
}
