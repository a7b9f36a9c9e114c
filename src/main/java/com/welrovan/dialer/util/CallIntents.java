/*
 * Builds the Intents this dialer sends for calls, SMS, viewing and dialing. A separate helper pins
 * an intent to its first resolved activity. CallIntentBuilder collects a URI, an optional phone
 * account and an initiation type, then passes them to newCallIntent, so both routes produce the
 * same extras layout.
 */
package com.welrovan.dialer.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import java.util.List;

public class CallIntents {

    public static Intent newCallIntent(Uri uri, PhoneAccountHandle accountHandle,
            int initiationType) {
        final Intent intent = new Intent(Intent.ACTION_CALL, uri);
        final Bundle bundle = new Bundle();
        // The initiation type goes into a nested Bundle stored under
        // TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, not into a top-level extra.
        bundle.putInt("com.android.dialer.EXTRA_CALL_INITIATION_TYPE", initiationType);
        intent.putExtra(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, bundle);
        // With a null handle no account extra is set at all, which leaves the choice of account to
        // whatever handles the call.
        if (accountHandle != null) {
            intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, accountHandle);
        }
        return intent;
    }

    /**
     * Only stores values until build, which hands them to newCallIntent unchanged.
     */
    public static class CallIntentBuilder {
        private Uri uri;
        private PhoneAccountHandle accountHandle;
        /**
         * Stays 0 when setInitiationType is never called.
         */
        private int initiationType;
        private boolean pendingFlag = false;

        public CallIntentBuilder(Uri uri) {
            this.uri = uri;
        }

        /**
         * UriUtils turns the number into a call URI before the URI constructor runs.
         */
        public CallIntentBuilder(String number) {
            this(UriUtils.getCallUri(number));
        }

        public CallIntentBuilder setInitiationType(int initiationType) {
            this.initiationType = initiationType;
            return this;
        }

        public CallIntentBuilder setAccountHandle(PhoneAccountHandle accountHandle) {
            this.accountHandle = accountHandle;
            return this;
        }


        public Intent build() {
            return newCallIntent(uri, accountHandle, initiationType);
        }
    }

    public static Intent newSmsIntent(CharSequence number) {
        String uri = "sms:" + number;
        return new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
    }

    public static Intent newDialIntent(CharSequence number) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // An empty or null number leaves the intent without data.
        if (!TextUtils.isEmpty(number)) {
            intent.setData(UriUtils.getCallUri(number.toString()));
        }
        return intent;
    }

    /**
     * Makes the intent explicit by setting its component to the first activity that
     * queryIntentActivities returns. A null argument, a thrown exception, an empty result or
     * missing activity info leaves the intent unchanged.
     */
    public static void setComponentFromResolve(Context context,Intent intent) {
        if (context == null || intent == null)
            return;
        List<ResolveInfo> ril = null;
        try {
            ril = context.getPackageManager().queryIntentActivities(intent, 0);
        } catch (Exception e) {
        }
        if(ril!=null && !ril.isEmpty()) {
            ResolveInfo ri = ril.get(0);
            if (ri != null && ri.activityInfo != null) {
                intent.setComponent(new ComponentName(ri.activityInfo.packageName,
                        ri.activityInfo.name));
            }
        }
    }



    public static Intent newViewIntent(Uri data) {
        final Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setData(data);
        // NEW_TASK lets a non-Activity context start the intent. CLEAR_TOP removes activities
        // above an existing instance of the target in its task.
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return viewIntent;
    }

}
