package com.welrovan.dialer.util;

import android.net.Uri;
import android.telephony.PhoneNumberUtils;

public class UriUtils {

    /** A sip: URI for SIP addresses, else a tel: URI. */
    public static Uri getCallUri(String number) {
        if (PhoneNumberUtils.isUriNumber(number)) {
            return Uri.fromParts("sip", number, null);
        }
        return Uri.fromParts("tel", number, null);
    }
}
