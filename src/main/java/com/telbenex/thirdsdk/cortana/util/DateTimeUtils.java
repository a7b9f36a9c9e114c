/*
 * Converts between "yyyy-MM-dd HH:mm:ss" strings, Date objects and epoch milliseconds, and checks
 * whether a date is today or tomorrow by comparing year, month and day fields. Each call builds a
 * new SimpleDateFormat in the default time zone. A parse failure gives -1 or the current time.
 */
package com.telbenex.thirdsdk.cortana.util;

import com.telbenex.thirdsdk.cortana.model.calendar.EventTime;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtils {

    public static long parseToMillis(String format) {
        // -1 is the result when the text does not match the pattern.
        long millis = -1;
        try {
            SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            java.util.Date date = simpleFormat.parse(format);
            // The parsed date is formatted again and read by Timestamp.valueOf, which gives its
            // milliseconds in the default time zone.
            String newFormat = simpleFormat.format(date);
            Timestamp timestamp = Timestamp.valueOf(newFormat);
            millis = timestamp.getTime();
        } catch (ParseException ignore) {
        }
        return millis;
    }

    public static Date parseDate(String format) {
        Date date = null;
        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = simpleFormat.parse(format);
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparseable string gives the current time, so the result is never null.
            date = new Date(System.currentTimeMillis());
        }
        int month = date.getMonth();
        int day = date.getDate();
        return date;
    }

    public static long minutesBetween(EventTime start, EventTime end) {
        // Date and time are joined with a space to fit the pattern. For example, 10:00:00 and
        // 11:30:00 on one date differ by 5,400,000 ms, giving 90. Integer division truncates, and
        // an end before the start gives a negative count.
        Date startTime = parseDate(start.getDate() + " " + start.getTime());
        Date endTime = parseDate(end.getDate() + " " + end.getTime());
        long diff = endTime.getTime() - startTime.getTime();
        return diff / 1000 / 60;
    }

    public static boolean isToday(Date date) {
        Date current = now();
        // The deprecated Date field getters compare in the default time zone.
        return date != null && current != null && isSameYear(date, current) && isSameMonth(date, current) && isSameDayOfMonth(date, current);
    }

    private static boolean isSameYear(Date date1, Date date2) {
        return date1 != null && date2 != null && date1.getYear() == date2.getYear();
    }

    private static boolean isSameMonth(Date date1, Date date2) {
        return date1 != null && date2 != null && date1.getMonth() == date2.getMonth();
    }

    private static boolean isSameDayOfMonth(Date date1, Date date2) {
        return date1 != null && date2 != null && date1.getDate() == date2.getDate();
    }

    private static boolean isNextDay(Date oldDate, Date newDate) {
        if (oldDate == null || newDate == null) {
            return false;
        }
        boolean result = false;
        // Only the day of month is compared. For example, the 14th followed by the 15th gives 1
        // and returns true.
        if (newDate.getDate() - oldDate.getDate() == 1) {
            result = true;
        }
        return result;
    }

    public static boolean isTomorrow(Date date) {
        Date current =now();
        // The same year and month are also required, so only a date one day later within the
        // current month counts.
        return date != null && current != null && isSameYear(date, current) && isSameMonth(date, current) && isNextDay(current, date);
    }

    private static Date now() {
        long millis = System.currentTimeMillis();
        return new Date(millis);
    }

    public static String formatDate(long millis) {
        Date date = new Date(millis);
        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The pattern gives the date alone in the default time zone.
        return simpleFormat.format(date);
    }

    public static String formatTime(long millis) {
        Date date = new Date(millis);
        SimpleDateFormat simpleFormat = new SimpleDateFormat("HH:mm:ss");
        // The 24-hour pattern gives the time of day alone in the default time zone.
        return simpleFormat.format(date);
    }

    public static long millisYearsAgo(int years) {
        long current = System.currentTimeMillis();
        Date date = new Date(current);
        // Only the year field is shifted; the month, day and time of day stay as they are now.
        date.setYear(date.getYear() - years);
        return date.getTime();
    }

    public static long millisYearsAhead(int years) {
        long current = System.currentTimeMillis();
        Date date = new Date(current);
        date.setYear(date.getYear() + years);
        return date.getTime();
    }
}
