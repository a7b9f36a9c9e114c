/*
 * Works out the upper-case country ISO code used to parse and format numbers.
 */
package com.welrovan.dialer.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class ContactKeyUtils {

    /**
     * The current country ISO code: the network's, then the SIM's, then the locale's.
     */
    public static String getCurrentCountryIso(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm != null ? tm.getNetworkCountryIso() : null;
        // The network ISO is empty without service or without a TelephonyManager, so the SIM's is
        // tried next.
        if (TextUtils.isEmpty(iso) && tm != null) {
            iso = tm.getSimCountryIso();
        }
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        // Upper-cased in the US locale, so "us" becomes "US" whatever the device language; a
        // locale without a country gives an empty string.
        return iso.toUpperCase(Locale.US);
    }
}
