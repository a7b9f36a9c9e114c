/*
 * Loads the cortana_local_tips string array once, from the first Context passed in, and returns
 * that same cached array on every later call.
 */
package com.telbenex.thirdsdk.cortana.tips2;

import android.content.Context;

import com.telbenex.thirdsdk.R;

public class LocalTipsHolder {
    private static String[] localTips;

    public static String[] getLocalTips(Context context) {
        if (localTips == null) {
            localTips = context.getResources().getStringArray(R.array.cortana_local_tips);
        }
        return localTips;
    }
}
