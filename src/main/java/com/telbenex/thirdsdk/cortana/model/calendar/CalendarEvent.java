/*
 * Holds an appointment from Cortana: its id, title, and start and end as EventTime values. The
 * object is serializable through BaseContacts, so it can travel in an intent. CalendarEventIntents
 * reads the title and both times to fill the calendar's new-event screen.
 */
package com.telbenex.thirdsdk.cortana.model.calendar;

import com.telbenex.thirdsdk.cortana.model.BaseContacts;

/**
 * An appointment that Cortana asks to create.
 */
public class CalendarEvent extends BaseContacts {
    private String eventId;
    private String title;
    /**
     * Either time may be null; CalendarEventIntents then leaves that time out of the intent.
     */
    private EventTime startTime;
    private EventTime endTime;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public EventTime getStartTime() {
        return startTime;
    }

    public void setStartTime(EventTime startTime) {
        this.startTime = startTime;
    }

    public EventTime getEndTime() {
        return endTime;
    }

    public void setEndTime(EventTime endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        // The times appear through EventTime.toString as "date time", or as null when unset.
        return "CalendarEvent{eventId='" + eventId + "', title='" + title + "', startTime=" + startTime
                + ", endTime=" + endTime + '}';
    }
}
