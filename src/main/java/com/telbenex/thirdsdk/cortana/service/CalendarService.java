/*
 * Turns a JSON calendar result into a CalendarEvent and opens it. handleResult parses the text,
 * and parseAppointments takes the last entry of the "appointments" array. parseAppointment copies
 * that entry's id, title and start and end times into the given event, and parseTime builds each
 * EventTime from "date" and "time" strings. Any JSONException, such as from a missing key, ends in
 * CortanaHelper.openCalendarEvent with null, which shows a toast instead of opening an event.
 */
package com.telbenex.thirdsdk.cortana.service;

import com.cmcm.launcher.utils.LauncherLogs;
import com.telbenex.thirdsdk.cortana.model.calendar.CalendarEvent;
import com.telbenex.thirdsdk.cortana.model.calendar.EventTime;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;
import com.telbenex.thirdsdk.cortana.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarService extends BaseCortanaService<CalendarEvent> {

    /**
     * Both constructors pass a source label to the base class; the no-argument form passes "Cal".
     */
    public CalendarService(String from) {
        super(from);
    }

    public CalendarService() {
        super("Cal");
    }

    @Override
    protected CalendarEvent createData(){
        return new CalendarEvent();
    }

    @Override
    protected void handleResult(CalendarEvent calendarBean,String resultData){
        // A null result does nothing: nothing is parsed, no event is opened and no toast is shown.
        // This object is passed on as the Context that starts activities and shows toasts.
        if (resultData != null) {
            LauncherLogs.d("URWGKJPBCBHP","resultData:" + resultData);
            try {
                JSONObject jsonObject = new JSONObject(resultData);
                parseAppointments(calendarBean, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                LauncherLogs.d("URWGKJPBCBHP","e:" + e.getMessage());
                // A parse failure is reported as a null event, so the user sees a toast rather
                // than a half-filled event.
                CortanaHelper.openCalendarEvent(this, null);
            }
            LauncherLogs.d("URWGKJPBCBHP","calendarBean:" + calendarBean);
        }
    }

    private void parseAppointments(CalendarEvent calendarBean,JSONObject jsonObject) throws JSONException {
        JSONArray appointmentsArray = JsonUtils.getJSONArray(jsonObject,"appointments");
        // If the lookup gives null, no event is opened and no toast is shown.
        if (appointmentsArray != null) {
            int len = appointmentsArray.length();
            if (len > 0) {
                // only the last appointment is shown
                JSONObject appointmentObject = appointmentsArray.getJSONObject(len-1);
                parseAppointment(calendarBean,appointmentObject);
            }
            // An empty array still opens the event, with its fields left as createData made them.
            CortanaHelper.openCalendarEvent(this,calendarBean);
        }
    }

    private void parseAppointment(CalendarEvent calendarBean,JSONObject appointmentObject) throws JSONException {
        if (appointmentObject != null) {

            // getString throws when the key is missing, which sends control to the catch in
            // handleResult; the isNull check then turns a JSON null value into an empty string.
            String eventId = appointmentObject.getString("eventId");
            eventId = appointmentObject.isNull("eventId") ? "" : eventId;

            String title = appointmentObject.getString("title");
            title = appointmentObject.isNull("title") ? "" : title;

            // getJSONObject throws when either time is missing or is not an object, and the
            // setters run only after both times parse, so a partial appointment sets no fields.
            JSONObject startTimeJson = appointmentObject.getJSONObject("startTime");
            EventTime startEvenTime = parseTime(startTimeJson);

            JSONObject endTimeJson = appointmentObject.getJSONObject("endTime");
            EventTime endEvenEime = parseTime(endTimeJson);

            calendarBean.setEndTime(endEvenEime);
            calendarBean.setStartTime(startEvenTime);
            calendarBean.setEventId(eventId);
            calendarBean.setTitle(title);
        }
    }

    private EventTime parseTime(JSONObject timeObject) throws JSONException {
        // Returns null only for a null object; a missing "date" or "time" throws from getString.
        EventTime eventTime = null;
        if (timeObject != null) {
            String date = timeObject.getString("date");
            String time = timeObject.getString("time");

            eventTime = new EventTime();
            eventTime.setDate(date);
            eventTime.setTime(time);
        }
        return eventTime;
    }

}
