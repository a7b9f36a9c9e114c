/*
 * Tells whether two epoch-millisecond values fall on the same calendar day in the default time
 * zone, by formatting both as "yyyy-MM-dd" and comparing the strings.
 */
package com.telbenex.thirdsdk.cortana.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DayUtils {

    public static boolean isSameDay(long start, long end) {
        SimpleDateFormat simpleFormat =  new SimpleDateFormat("yyyy-MM-dd");
        String startStr = simpleFormat.format(new Date(start));
        String endStr  = simpleFormat.format(new Date(end));

        return TextUtils.equals(startStr, endStr);
    }

}
