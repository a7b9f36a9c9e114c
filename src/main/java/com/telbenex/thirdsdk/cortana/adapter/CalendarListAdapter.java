/*
 * Binds a list of Cortana appointments to rows that show the title and the start's date and time.
 * setAppointments replaces the whole list and tells the caller whether anything is left to show. A
 * tap on a row hands that appointment to CortanaHelper so that it opens in the calendar. Rows use
 * the shared RowHolder layout.
 */
package com.telbenex.thirdsdk.cortana.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;
import com.telbenex.thirdsdk.cortana.util.DateTimeUtils;
import com.microsoft.cortana.sdk.api.answer.calendar.CortanaAppointment;
import com.microsoft.cortana.sdk.api.calendar.ICortanaCalendarNavigationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per appointment: its title and start; a tap opens it in the calendar.
 */
public class CalendarListAdapter extends RecyclerView.Adapter<RowHolder> {
    private final Context context;
    /**
     * The adapter owns this copy, so later changes to the caller's list do not reach the rows
     * until setAppointments runs again.
     */
    private final List<CortanaAppointment> appointments = new ArrayList<>();
    private boolean fromServer;

    public CalendarListAdapter(Context context) {
        this.context = context;
    }

    public void setFromServer(boolean fromServer) {
        this.fromServer = fromServer;
    }

    /** True when there are rows to show. */
    public boolean setAppointments(List<CortanaAppointment> list) {
        // Clears first, so a null list leaves no rows and setAppointments returns false.
        appointments.clear();
        if (list != null) {
            appointments.addAll(list);
        }
        // Notifies before returning, so the list redraws even when the caller ignores the result.
        notifyDataSetChanged();
        return !appointments.isEmpty();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.cortana_item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        final CortanaAppointment appointment = appointments.get(position);
        holder.title.setText(appointment.getTitle());
        // The detail line is the formatted start date, one space, then the formatted start time,
        // both taken from the same start value.
        holder.detail.setText(DateTimeUtils.formatDate(appointment.getStartTime()) + " "
                + DateTimeUtils.formatTime(appointment.getStartTime()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped appointment is captured when the row is bound, so the tap opens that
                // row's appointment even if the list is replaced later.
                CortanaHelper.viewAppointment(context, appointment, new ICortanaCalendarNavigationListener() {
                    @Override
                    public void onError(long errorCode) {
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return appointments.size();
    }
}
