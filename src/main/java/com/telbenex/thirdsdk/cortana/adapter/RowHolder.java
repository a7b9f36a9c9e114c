package com.telbenex.thirdsdk.cortana.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telbenex.thirdsdk.R;

/**
 * A list row with a title and a detail line.
 */
class RowHolder extends RecyclerView.ViewHolder {
    final TextView title;
    final TextView detail;

    RowHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.row_title);
        detail = (TextView) itemView.findViewById(R.id.row_detail);
    }
}
