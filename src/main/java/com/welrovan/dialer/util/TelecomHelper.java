/*
 * Reads call state and phone accounts from TelecomManager and gives the call-log URI. The first
 * two methods fall back to false or an empty list when the service is missing or permission is
 * refused.
 */
package com.welrovan.dialer.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.provider.CallLog;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import java.util.ArrayList;
import java.util.List;

public class TelecomHelper {

    /** True while a call is in progress. */
    @SuppressLint("MissingPermission")
    public static boolean hasTelephony(Context context) {
        TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        try {
            // The answer is whether a call is in progress; a refused permission gives false.
            return tm != null && tm.isInCall();
        } catch (SecurityException e) {
            return false;
        }
    }

    public static Uri getCallLogUri() {
        return CallLog.Calls.CONTENT_URI;
    }

    @SuppressLint("MissingPermission")
    public static List<PhoneAccountHandle> getPhoneAccountHandles(Context context) {
        TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        try {
            if (tm != null) {
                return tm.getCallCapablePhoneAccounts();
            }
        } catch (SecurityException e) {
        }
        // Reached when the service is missing or the permission check fails, so callers get an
        // empty list rather than null in those cases.
        return new ArrayList<>();
    }

    public static PhoneAccount getPhoneAccount(Context context, PhoneAccountHandle handle) {
        TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        // Unlike the two methods above, no SecurityException is caught here.
        return tm != null ? tm.getPhoneAccount(handle) : null;
    }
}
