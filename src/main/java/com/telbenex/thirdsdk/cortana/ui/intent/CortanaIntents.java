/*
 * Builds explicit intents for CortanaActivity that carry a boolean flag, either the calendar
 * domain flag set to true or a listen flag as passed in, and reads those flags back from a
 * received intent.
 */
package com.telbenex.thirdsdk.cortana.ui.intent;

import android.content.Context;
import android.content.Intent;

import com.telbenex.thirdsdk.cortana.ui.CortanaActivity;

public class CortanaIntents {
    public static Intent createCalendarDomainIntent(Context context) {
        Intent intent = new Intent(context, CortanaActivity.class);
        intent.putExtra("key_calendar_domain", true);
        return intent;
    }

    public static Intent createListenIntent(Context context, boolean isListen) {
        Intent intent = new Intent(context, CortanaActivity.class);
        intent.putExtra("key_listen", isListen);
        return intent;
    }

    public static boolean isListen(Intent intent) {
        // A null intent and a missing extra both read as false.
        return intent != null ? intent.getBooleanExtra("key_listen", false) : false;
    }

    public static boolean isCalendarDomain(Intent intent) {
        return intent != null ? intent.getBooleanExtra("key_calendar_domain", false) : false;
    }
}
