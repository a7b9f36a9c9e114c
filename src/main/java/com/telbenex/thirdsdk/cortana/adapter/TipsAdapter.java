/*
 * Feeds a RecyclerView of tip rows, each showing one TipItem's text and reporting taps to an
 * OnTipClickListener. Rows come from the list given to setItems, or from the manager's default
 * tips while that list is empty. getItemCount and getTip make the same choice, so the row count
 * and the bound data agree. When a position has no tip, binding shows a short toast instead of
 * filling the row.
 */
package com.telbenex.thirdsdk.cortana.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telbenex.launcher.LauncherApplication;
import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.manager.CortanaManager2;
import com.telbenex.thirdsdk.cortana.model.tips.TipItem;
import com.telbenex.thirdsdk.cortana.filter.CortanaManagerProvider;

import java.util.ArrayList;
import java.util.List;

public class TipsAdapter extends RecyclerView.Adapter{
    /**
     * Adapter-owned copy of the caller's tips; setItems replaces its contents rather than keeping
     * a reference to the caller's list.
     */
    private ArrayList<TipItem> items = new ArrayList<>();
    private CortanaManager2 manager = CortanaManagerProvider.getManager();
    private OnTipClickListener clickListener;
    /**
     * Loaded once, when the adapter is constructed. It relies on the manager field above being
     * initialised first, so these two declarations must keep their order.
     */
    private List<TipItem> defaultTips = manager.getTips(null);

    public interface OnTipClickListener {
        void onTipClick(int position,TipItem item);
    }

    public TipsAdapter(OnTipClickListener listener) {
        clickListener = listener;
    }

    /**
     * Passing an empty list switches the adapter back to the default tips. notifyDataSetChanged
     * rebinds every visible row.
     */
    public void setItems(List<TipItem> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public TipViewHolder inflateItemView(ViewGroup parent,int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.more_tips_item_layout,parent,false);
        return new TipViewHolder(view);
    }

    /**
     * The click closure captures the position as it was at bind time.
     */
    public void bindTipView(TipViewHolder holder,final int position) {
        final TipItem tip = getTip(position);
        if (tip != null) {
            holder.tipText.setText(tip.getText());
            holder.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // Reports a one-based position, so a tap on the first row arrives as 1.
                        clickListener.onTipClick(position + 1, tip);
                    }
                }
            });
        } else {
            Toast.makeText(LauncherApplication.getContext(),"tips出错了",Toast.LENGTH_SHORT).show();
        }
    }

    private TipItem getTip(int position) {
        List<TipItem> list = getActiveTips();
        // Returns null for a position past the end of the chosen list, for example position 3 on a
        // list of 3 tips.
        if (list != null && list.size() > position) {
            return list.get(position);
        }
        return null;
    }

    // Falls back to the default tips while no items have been set
    private List<TipItem> getActiveTips() {
        if (items != null && items.size() != 0) {
            return items;
        }
        return defaultTips;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItemView(parent,viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTipView((TipViewHolder) holder,position);
    }

    @Override
    public int getItemCount() {
        // Must pick the same list as getActiveTips; otherwise getTip would return null for some
        // rows and trigger the toast.
        if (items != null && items.size() != 0) {
            return items.size();
        }
        return defaultTips.size();
    }

    public class TipViewHolder extends RecyclerView.ViewHolder {
        TextView tipText;
        ViewGroup itemRoot;

        public TipViewHolder(View itemView) {
            super(itemView);
            tipText = (TextView) itemView.findViewById(R.id.tips_text);
            itemRoot = (ViewGroup) itemView.findViewById(R.id.item_root);
        }
    }
}
