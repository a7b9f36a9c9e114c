package com.alterel.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class CommonUtils {

	// EU member states when GDPR took effect (2018), as ISO 3166 codes
	private static final Set<String> EU_COUNTRIES = new HashSet<>(Arrays.asList(
			"at", "be", "bg", "hr", "cy", "cz", "dk", "ee", "fi", "fr", "de", "gr", "hu", "ie",
			"it", "lv", "lt", "lu", "mt", "nl", "pl", "pt", "ro", "sk", "si", "es", "se", "gb"));

	/**
	 * True when the user's country is in the EU, so the GDPR flow applies. The country comes from
	 * the SIM, else the network, else the configured locale.
	 */
	public static boolean isEuropeUnionFlow(Context context) {
		String country = null;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			country = tm.getSimCountryIso();
			if (TextUtils.isEmpty(country)) {
				country = tm.getNetworkCountryIso();
			}
		}
		if (TextUtils.isEmpty(country)) {
			country = context.getResources().getConfiguration().locale.getCountry();
		}
		return country != null && EU_COUNTRIES.contains(country.toLowerCase(Locale.US));
	}
}
