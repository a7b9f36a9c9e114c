/*
 * Collects the handles of the accounts that TelecomHelper lists and that have the SIM subscription
 * capability, in listed order. The result is a new list, empty when none qualify.
 */
package com.welrovan.dialer.util;

import android.content.Context;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;

import java.util.ArrayList;
import java.util.List;

public class PhoneAccountUtils {
    public static List<PhoneAccountHandle> getCallCapableAccounts(Context context) {
        List<PhoneAccountHandle> accounts = new ArrayList<PhoneAccountHandle>();
        for (PhoneAccountHandle accountHandle : TelecomHelper.getPhoneAccountHandles(context)) {
            PhoneAccount account = TelecomHelper.getPhoneAccount(context, accountHandle);
            if (account.hasCapabilities(PhoneAccount.CAPABILITY_SIM_SUBSCRIPTION)) {
                accounts.add(accountHandle);
            }
        }
        return accounts;
    }

}
