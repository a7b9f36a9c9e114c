/*
 * Decides whether a clock time falls inside a window given as "HH:mm" start and end strings. Both
 * checks parse all three times with the same pattern, so they compare only hours and minutes
 * within one day.
 */
package com.telbenex.launcher.weather;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QuietHours implements Serializable {
    private String startTime;
    private String endTime;
    private static final long serialVersionUID = 784587700621414050L;

    public void setStartTime(String t) {
        startTime = t;
    }

    public void setEndTime(String t) {
        endTime = t;
    }

    public boolean isAllowedNow() {
        SimpleDateFormat f = new SimpleDateFormat("HH:mm");
        try {
            long start = f.parse(startTime).getTime();
            long end = f.parse(endTime).getTime();
            long now = f.parse(f.format(new Date())).getTime();
            // A window whose start is later than its end, such as 22:00–07:00, allows every time;
            // otherwise the bounds are exclusive, so with 08:00–20:00 the time 12:30 passes but
            // 08:00 itself does not.
            return start > end || (now > start && now < end);
        } catch (Exception e) {
            // Any failure, including an unset start or end or a time that does not match the
            // pattern, allows the time.
            return true;
        }
    }

    public boolean isAllowedAt(String time) {
        SimpleDateFormat f = new SimpleDateFormat("HH:mm");
        try {
            long start = f.parse(startTime).getTime();
            long end = f.parse(endTime).getTime();
            long now = f.parse(time).getTime();
            return start > end || (now > start && now < end);
        } catch (Exception e) {
            return true;
        }
    }
}
