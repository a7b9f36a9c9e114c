package com.welrovan.dialer.contacts;

import android.telephony.PhoneNumberFormattingTextWatcher;

/**
 * A factory to create {@link PhoneNumberFormattingTextWatcher}
 */
public class PhoneNumberWatcherFactory {

    /**
     * Creates {@link PhoneNumberFormattingTextWatcher} with default country code where supported,
     * otherwise it creates the object without any default country code since the new constructor
     * isn't available on older android versions.
     *
     * @param countryCode ISO country code
     * @return PhoneNumberFormattingTextWatcher
     */
    public static PhoneNumberFormattingTextWatcher createPhoneNumberWatcher(String countryCode) {
        // Below the Lollipop check the countryCode argument is dropped entirely, so formatting
        // cannot follow it on those builds.
        return com.welrovan.dialer.util.DialerFlags.isLollipopCompatible()
                ? new PhoneNumberFormattingTextWatcher(countryCode)
                : new PhoneNumberFormattingTextWatcher();
    }
}
