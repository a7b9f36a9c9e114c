package com.telbenex.launcher.extrascreen.extrapage.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the notes: "yyyy-MM-dd HH:mm" for a saved note, today's date for the card.
 */
public class DateTimeUtils {

    public static String dateAndTimeText() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
    }

    public static StringBuilder currentDateBuilder() {
        return new StringBuilder(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
    }
}
