/*
 * Binds notes to rows of content and date, and opens the editor on a tap. With an Activity context
 * the editor is started for REQUEST_EDIT, so the result returns to that Activity. Otherwise the
 * editor runs in a new task and no result comes back.
 */
package com.telbenex.launcher.extrascreen.extrapage.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbenex.launcher.R;
import com.telbenex.launcher.extrascreen.NotebookEditActivity;
import com.telbenex.launcher.extrascreen.extrapage.model.NotebookItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of notes (text and date). A tap opens the note in the editor, for a result when the list
 * screen shows them.
 */
public class NoteBookAdapter extends RecyclerView.Adapter {
    public static final int REQUEST_EDIT = 21;

    private final Context context;
    private List<NotebookItem> items = new ArrayList<NotebookItem>();

    public NoteBookAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<NotebookItem> items) {
        // The given list is kept, not copied, and every row is bound again.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.extra_notebook_item_layout, parent, false);
        // ViewHolder is abstract, so an empty anonymous subclass wraps the row.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NotebookItem item = items.get(position);
        ((TextView) holder.itemView.findViewById(R.id.note_content)).setText(item.getContent());
        ((TextView) holder.itemView.findViewById(R.id.note_date)).setText(item.getDate());
        // Each bind sets a new listener that captures this position's note, so a recycled row
        // opens the note it shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NotebookEditActivity.class);
                intent.putExtra("notebook_item_data", item);
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, REQUEST_EDIT);
                } else {
                    // Starting an activity from a non-Activity context needs the new-task flag.
                    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
