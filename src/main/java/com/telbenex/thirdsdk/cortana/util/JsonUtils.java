package com.telbenex.thirdsdk.cortana.util;

import com.microsoft.cortana.sdk.api.answer.calendar.CortanaAppointment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads Cortana's JSON answers; missing keys give null.
 */
public class JsonUtils {

    public static String getString(JSONObject object, String key) {
        return object.isNull(key) ? null : object.optString(key);
    }

    public static JSONArray getJSONArray(JSONObject object, String key) {
        return object.optJSONArray(key);
    }

    /**
     * The appointments of an answer; a bad or missing list gives the ones read so far.
     */
    public static ArrayList<CortanaAppointment> parseAppointments(String json) {
        ArrayList<CortanaAppointment> appointments = new ArrayList<>();
        try {
            JSONArray array = getJSONArray(new JSONObject(json), "appointments");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                appointments.add(new CortanaAppointment(getString(item, "eventId"),
                        getString(item, "title"), parseTime(item.optJSONObject("startTime")),
                        parseTime(item.optJSONObject("endTime")), null, true));
            }
        } catch (JSONException | NullPointerException e) {
            // json was null or not an object
        }
        return appointments;
    }

    private static long parseTime(JSONObject time) {
        return time == null ? -1
                : DateTimeUtils.parseToMillis(time.optString("date") + " " + time.optString("time"));
    }
}
