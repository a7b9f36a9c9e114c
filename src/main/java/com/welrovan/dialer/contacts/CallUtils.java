package com.welrovan.dialer.contacts;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

/**
 * Utilities for communicating with {@link TelecomManager}
 */
public class CallUtils {

    /**
     * Places an outgoing call through TelecomManager where supported, otherwise starts the
     * activity for the intent.
     *
     * @param activity The related activity.
     * @param telecomManager The {@link TelecomManager} instance.
     * @param intent The intent for calling.
     */
    public static void placeCall(@Nullable Activity activity,
                                 @Nullable TelecomManager telecomManager, @Nullable Intent intent) {
        // Returns silently unless there is an activity, an intent and a data URI. The Telecom path
        // needs the URI and the fallback needs the activity.
        if (activity == null || intent == null || intent.getData() == null) {
            return;
        }
        // TelecomManager.placeCall is used only on Marshmallow-compatible builds that have a
        // manager. Otherwise the intent is started as an activity with request code 0.
        if (com.welrovan.dialer.util.DialerFlags.isMarshmallowCompatible() &&
                telecomManager != null) {
            telecomManager.placeCall(intent.getData(), intent.getExtras());
        } else {
            activity.startActivityForResult(intent, 0);
        }
    }

    /**
     * Return the phone account specified by the {@code uriScheme}.
     *
     * @param telecomManager The {@link TelecomManager} instance.
     * @param uriScheme The value of the {@code Uri} scheme.
     * @return The {@link PhoneAccountHandle} which was queried.
     */
    @Nullable
    public static PhoneAccountHandle getDefaultOutgoingAccount(
            @Nullable TelecomManager telecomManager, @Nullable String uriScheme) {
        // Returns null when the manager is absent or the build predates Marshmallow. The scheme is
        // passed through unchecked.
        return telecomManager != null && com.welrovan.dialer.util.DialerFlags.isMarshmallowCompatible()
                ? telecomManager.getDefaultOutgoingPhoneAccount(uriScheme) : null;
    }

    /**
     * If {@link TelecomManager#getVoiceMailNumber(PhoneAccountHandle)} is available, use it to
     * query the voicemail number. Otherwise, use the conventional
     * TelephonyManager {@link TelephonyManager#getVoiceMailNumber()} call instead to query
     * the voicemail number.
     *
     * @param telecomManager The {@link TelecomManager} instance.
     * @param telephonyManager The {@link TelephonyManager} instance.
     * @param account The {@link PhoneAccountHandle} whose voicemail number you want to get.
     * @return The phone number for this phone account
     */
    @Nullable
    public static String getVoiceMailNumber(@Nullable TelecomManager telecomManager,
                                            @Nullable TelephonyManager telephonyManager, @Nullable PhoneAccountHandle account) {
        // The path depends on whether the overload that takes an account is available, not on the
        // platform version, and a null account is still passed to it. Otherwise TelephonyManager
        // is used, and the result is null when both managers are absent.
        return telecomManager != null && com.welrovan.dialer.util.DialerFlags.isMethodAvailable(
                "android.telecom.TelecomManager",
                "getVoiceMailNumber", PhoneAccountHandle.class)
                ? telecomManager.getVoiceMailNumber(account)
                : telephonyManager != null ? telephonyManager.getVoiceMailNumber() : null;
    }
}
