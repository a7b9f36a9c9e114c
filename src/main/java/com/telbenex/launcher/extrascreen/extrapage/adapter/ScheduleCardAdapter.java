/*
 * Shows up to three calendar appointments from the Cortana SDK as cards with a title, a date and
 * time range, and a location. setAppointments copies local appointments into the adapter's own
 * list, stopping at the first cloud appointment or after three entries, then rebinds all rows.
 * Binding fills in a default title for untitled appointments and hides the time or address line
 * when its data is missing. A tap opens the appointment through CortanaHelper, logs an activity
 * event when a Cortana client exists, and always sends a click report.
 */
package com.telbenex.launcher.extrascreen.extrapage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;
import com.telbenex.thirdsdk.cortana.client.CortanaClient;
import com.telbenex.thirdsdk.cortana.client.CortanaManager2;
import com.microsoft.cortana.sdk.api.answer.calendar.CortanaAppointment;
import com.microsoft.cortana.sdk.api.calendar.ICortanaCalendarNavigationListener;

import java.util.ArrayList;
import java.util.List;

public class ScheduleCardAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Owned by the adapter; setAppointments copies entries into it rather than keeping the
     * caller's list.
     */
    private List<CortanaAppointment> appointments = new ArrayList<>();

    public ScheduleCardAdapter(Context context) {
        this.context = context;
    }

    public void setAppointments(List<CortanaAppointment> appointments) {
        this.appointments.clear();
        int count = 0;
        // The first cloud appointment ends the whole scan, not just its own entry, so no
        // appointment after it is added either.
        for (CortanaAppointment appointment : appointments) {
            if (appointment.isFromCloud()) {
                // Schedule from cloud is not showed in this card
                break;
            }
            // count is checked before adding, so entries 0, 1 and 2 are added and a fourth ends
            // the loop.
            if (count > 2) {
                // Maximum 3 items
                break;
            }
            this.appointments.add(appointment);
            count++;
        }

        notifyDataSetChanged();
    }

    public ScheduleViewHolder createScheduleViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.extra_schedule_card_item_layout, parent, false);
        return new ScheduleViewHolder(itemView);
    }

    public void bindSchedule(ScheduleViewHolder holder, int position) {
        final CortanaAppointment appointment = appointments.get(position);
        // When context is null, the empty title is set as it is, because the default string needs
        // the context's resources.
        if (TextUtils.isEmpty(appointment.getTitle()) && context != null) {
            holder.titleText.setText(context.getResources().getString(R.string.cortana_schedule_empty_default_title_text));
        } else {
            holder.titleText.setText(appointment.getTitle());
        }

        long startTime = appointment.getStartTime();
        long endTime = appointment.getEndTime();
        // A start or end of 0 is treated as missing and hides the time line.
        if (startTime != 0 && endTime != 0) {
            // A range of exactly one day is shortened by 1 ms so it stays within that day
            if (endTime - startTime == 86400000L) {
                // For example, a range from midnight to the next midnight then ends one
                // millisecond before midnight.
                endTime = endTime - 1;
            }
            // Formats with a 24-hour clock, a numeric date and the year, using the application
            // context rather than the adapter's context.
            String time = DateUtils.formatDateRange(LauncherApplication.getAppContext(), startTime, endTime,
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_NUMERIC_DATE);
            holder.timeText.setText(time);
            holder.timeText.setVisibility(View.VISIBLE);
        } else {
            holder.timeText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(appointment.getLocationName())) {
            holder.addressText.setText(appointment.getLocationName());
            holder.addressText.setVisibility(View.VISIBLE);
        } else {
            // Hidden rather than left unchanged, so a recycled row does not show the previous
            // appointment's location.
            holder.addressText.setVisibility(View.GONE);
        }

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context != null) {
                    // Navigation errors reported to the listener are ignored.
                    CortanaHelper.viewAppointment(context, appointment, new ICortanaCalendarNavigationListener() {
                        @Override
                        public void onError(long l) {}
                    });

                    CortanaClient client = CortanaManager2.getClient();
                    if (client != null) {
                        client.logEvent(true, "launcher_cortana_active_status", "status",
                            "1", "source",
                            "6");
                    }
                }
                // Sent on every tap, even without a context, and always with card value "2"
                // whatever the row's position.
                UserBehaviorReporter.getInstance().report(false,
                        "launcher_corana_negative_page_card_click", "card", "2");
            }
        });

    }

    @Override
    public int getItemCount() {
        return appointments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ScheduleViewHolder instances.
        bindSchedule((ScheduleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createScheduleViewHolder(parent, viewType);
    }

    class ScheduleViewHolder extends RecyclerView.ViewHolder {
        ViewGroup rootLayout;
        TextView titleText;
        TextView timeText;
        TextView addressText;

        public ScheduleViewHolder(View itemView) {
            super(itemView);
            // The layout's calendar_root must be a LinearLayout or the cast fails, although the
            // field only needs a ViewGroup.
            rootLayout = (LinearLayout) itemView.findViewById(R.id.calendar_root);
            titleText = (TextView) itemView.findViewById(R.id.card_title);
            timeText = (TextView) itemView.findViewById(R.id.card_time);
            addressText = (TextView) itemView.findViewById(R.id.card_address);
        }
    }

}
