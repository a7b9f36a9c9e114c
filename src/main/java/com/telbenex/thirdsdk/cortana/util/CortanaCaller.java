/*
 * Starts an ACTION_CALL intent for the number, which needs the CALL_PHONE permission.
 */
package com.telbenex.thirdsdk.cortana.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Places a phone call to a number.
 */
public class CortanaCaller {

    public static void call(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        // A context that is not an activity has no task, so it needs NEW_TASK to start one.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
