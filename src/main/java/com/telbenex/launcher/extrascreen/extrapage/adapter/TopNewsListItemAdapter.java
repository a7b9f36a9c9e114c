/*
 * Pages news items through the reusing pager: each page's holder gets the item's title, source and
 * thumbnail URL. The adapter also stores which page is current, for its owner to read and set.
 */
package com.telbenex.launcher.extrascreen.extrapage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.microsoft.cortana.sdk.api.answer.news.CortanaNewsItem;
import com.telbenex.launcher.R;
import com.telbenex.launcher.extrascreen.extrapage.holder.NewsItemHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * One page a news article (title, source, picture), and the page on show.
 */
public class TopNewsListItemAdapter extends ReusePagerAdapter<NewsItemHolder> {
    private final Context context;
    private List<CortanaNewsItem> items = new ArrayList<CortanaNewsItem>();
    private int currentPosition;

    public TopNewsListItemAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<CortanaNewsItem> items) {
        this.items = items;
        // A position past the end of the new list resets to 0: current position 5 with 3 items
        // becomes 0, as does any position for an empty list.
        if (currentPosition >= items.size()) {
            currentPosition = 0;
        }
        // Triggers the base class's full rebuild, so every page is bound again with the new items.
        notifyDataSetChanged();
    }

    @Override
    protected NewsItemHolder createHolder(ViewGroup container) {
        return new NewsItemHolder(LayoutInflater.from(context).inflate(R.layout.extra_top_news_item_layout, container, false));
    }

    @Override
    protected void bindHolder(NewsItemHolder holder, int position) {
        CortanaNewsItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.sourceView.setText(item.getSource());
        holder.imageView.setImageUrl(item.getThumbnailUrl());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public int getItemSize() {
        return items.size();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int position) {
        // Stored unchecked; the pager itself is not moved.
        currentPosition = position;
    }
}
