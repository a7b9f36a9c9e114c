/*
 * Holds the number of one row and turns it into a call intent through
 * CallIntents.CallIntentBuilder; instances come only from of, because the constructor is private.
 */
package com.welrovan.dialer.calllog;

import android.content.Context;
import android.content.Intent;

import com.welrovan.dialer.util.CallIntents;

/** The number a row's call button dials. */
public class CallActionTag {
    private final String number;

    private CallActionTag(String number) {
        this.number = number;
    }

    public static CallActionTag of(String number) {
        return new CallActionTag(number);
    }

    public Intent createIntent(Context context) {
        return new CallIntents.CallIntentBuilder(number).build();
    }
}
