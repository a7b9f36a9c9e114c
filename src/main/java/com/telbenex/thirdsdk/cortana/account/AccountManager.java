/*
 * Keeps in private shared preferences whether the user accepted the terms; the flag reads false
 * until acceptTerms sets it.
 */
package com.telbenex.thirdsdk.cortana.account;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the user accepted the Cortana terms.
 */
public class AccountManager {
    private final SharedPreferences prefs;

    public AccountManager(Context context) {
        prefs = context.getSharedPreferences("cortana_account", Context.MODE_PRIVATE);
    }

    public boolean isTermsAccepted() {
        return prefs.getBoolean("terms_accepted", false);
    }

    public void acceptTerms() {
        // apply updates the in-memory preferences at once and writes the file later, so a
        // following read sees true.
        prefs.edit().putBoolean("terms_accepted", true).apply();
    }
}
