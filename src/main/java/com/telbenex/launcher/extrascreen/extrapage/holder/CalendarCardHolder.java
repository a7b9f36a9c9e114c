/*
 * Runs the calendar card: it shows a CalendarView set to today and a "today" button that appears
 * only when another month is displayed. Tapping the button returns the calendar to the current
 * date. Month changes of type 1 or 2 and button taps each set ExtraPageView.source to "8" and send
 * a user-behaviour report whose action value is 1, 2 or 3. bind and reload both redraw the
 * calendar at the current date.
 */
package com.telbenex.launcher.extrascreen.extrapage.holder;

import android.view.View;
import android.widget.TextView;

import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.R;
import com.telbenex.launcher.cleandar.view.CalendarView;
import com.telbenex.launcher.extrascreen.extrapage.ExtraPageView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Card holder for the calendar layout; the constructor wires every listener, so the holder can be
 * bound repeatedly without re-registering anything.
 */
public class CalendarCardHolder extends CardHolder {

    private CalendarView calendarView;
    private TextView todayView;

    public CalendarCardHolder(final View itemView) {
        super(itemView);
        calendarView = (CalendarView) itemView.findViewById(R.id.extra_calendar_view);
        // The listener is registered before todayView is looked up, so the callback checks
        // todayView for null and does nothing if it fires earlier.
        calendarView.setMonthChangeListener(new CalendarView.MonthChangeListener() {
            @Override
            public void onMonthChanged(int month, int year, int changType) {
                if(todayView != null) {
                    Calendar calendar = Calendar.getInstance();
                    int curMonth = calendar.get(Calendar.MONTH);
                    int curYear = calendar.get(Calendar.YEAR);
                    // The button is hidden only when both month and year match the present; for
                    // example, the same month of last year still shows it.
                    if(month == curMonth && year == curYear) {
                        todayView.setVisibility(View.INVISIBLE);
                    } else {
                        todayView.setVisibility(View.VISIBLE);
                    }

                    // Only change types 1 and 2 are reported, as action "1" and "2"; any other
                    // type just updates the button's visibility.
                    if (changType == 1) {
                        ExtraPageView.source = "8";
                        UserBehaviorReporter.getInstance().report(false,
                                "launcher_negativescreen_calendar","action", "1");
                    } else if(changType == 2){
                        ExtraPageView.source = "8";
                        UserBehaviorReporter.getInstance().report(false,
                                "launcher_negativescreen_calendar","action", "2");
                    }
                }
            }

        });
        todayView = (TextView) itemView.findViewById(R.id.extra_calendar_today);
        // Starts hidden because refreshCalendar, called from bind, always opens on the current
        // month.
        todayView.setVisibility(View.INVISIBLE);
        todayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(calendarView != null) {
                    // Resetting the date should trigger onMonthChanged, which hides the button
                    // again once the current month is shown.
                    refreshCalendar();
                }
                ExtraPageView.source = "8";
                UserBehaviorReporter.getInstance().report(false,
                        "launcher_negativescreen_calendar","action", "3");
            }
        });
    }

    @Override
    public void bind() {
        refreshCalendar();
    }

    public void onHide() {

    }

    public void reload() {
        refreshCalendar();
    }

    /**
     * Builds a Calendar for the present moment in the default locale and hands it to the view with
     * mode 1; the mode and the second setDate argument are passed through unchanged.
     */
    private void refreshCalendar(){
        if (calendarView != null) {
            Calendar curr = Calendar.getInstance(Locale.getDefault());
            curr.add(Calendar.MONTH, 0);
            calendarView.setMode(1);
            calendarView.setDate(curr, 0);
        }
    }
}
