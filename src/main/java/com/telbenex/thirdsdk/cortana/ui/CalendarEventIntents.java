/*
 * Builds an ACTION_INSERT intent for the calendar's events with the title and any start and end
 * times from a CalendarEvent. Each time is parsed from its "date time" text into milliseconds.
 */
package com.telbenex.thirdsdk.cortana.ui;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;

import com.telbenex.thirdsdk.cortana.model.calendar.CalendarEvent;
import com.telbenex.thirdsdk.cortana.model.calendar.EventTime;
import com.telbenex.thirdsdk.cortana.util.DateTimeUtils;

/**
 * The system calendar's new-event screen, filled from a Cortana appointment.
 */
public class CalendarEventIntents {

    public static Intent create(Context context, CalendarEvent event, boolean insert) {
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
        intent.putExtra(CalendarContract.Events.TITLE, event.getTitle());
        putTime(intent, CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getStartTime());
        putTime(intent, CalendarContract.EXTRA_EVENT_END_TIME, event.getEndTime());
        return intent;
    }

    /**
     * A null time, or one that parses to -1, leaves that extra out of the intent.
     */
    private static void putTime(Intent intent, String key, EventTime time) {
        if (time != null) {
            // The date and time are joined with one space before parsing, the same form as
            // EventTime.toString.
            long millis = DateTimeUtils.parseToMillis(time.getDate() + " " + time.getTime());
            if (millis != -1) {
                intent.putExtra(key, millis);
            }
        }
    }
}
