/*
 * Returns null for every context, so callers must handle a null identifier.
 */
package com.welrovan.dialer.util;

import android.content.Context;

public class DeviceIdentifiers {


    public static String getDeviceIdentifier(Context context) {
        return null;
    }
}
