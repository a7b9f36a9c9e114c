/*
 * Base for RecyclerView adapters whose rows all use one layout. The layout id doubles as the view
 * type, so onCreateViewHolder receives it and passes it on as the resource to inflate. Subclasses
 * supply bindViewHolder and may style each new holder in applyItemBackground. The data lives in
 * the adapter's own list, replaced by setData and trimmed by removeItems, each followed by a full
 * refresh.
 */
package com.welrovan.dialer.loader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one item layout; the view type is that layout's id.
 */
public abstract class BaseLoaderAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Context context;
    private final int itemLayoutId;
    private final List<T> items = new ArrayList<>();

    public BaseLoaderAdapter(Context context, int itemLayoutId) {
        this.context = context;
        this.itemLayoutId = itemLayoutId;
    }

    public abstract void bindViewHolder(ItemViewHolder holder, T item, int position);

    /**
     * This is called once per holder right after creation; the default does nothing.
     */
    public void applyItemBackground(ItemViewHolder holder) {
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int resource) {
        ItemViewHolder holder = ItemViewHolder.create(parent, resource);
        applyItemBackground(holder);
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders always come from createItemViewHolder, so the cast holds.
        bindViewHolder((ItemViewHolder) holder, getItem(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        return itemLayoutId;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void setData(List<T> data) {
        items.clear();
        // A null list clears the rows.
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void removeItems(List<T> removed) {
        // Items are matched by equals, so every equal item is removed, not only the first.
        items.removeAll(removed);
        notifyDataSetChanged();
    }
}
