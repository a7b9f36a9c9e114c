package com.telbenex.thirdsdk.cortana.model.calendar;

import java.io.Serializable;

/**
 * A date (yyyy-MM-dd) and a time (HH:mm:ss) as Cortana sends them.
 */
public class EventTime implements Serializable {
    private String date;
    private String time;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return date + " " + time;
    }
}
