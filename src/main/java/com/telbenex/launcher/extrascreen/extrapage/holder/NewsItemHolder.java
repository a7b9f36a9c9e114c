/*
 * Holds the title, source and image views of one news page, so the pager adapter can fill a reused
 * page without looking the views up again.
 */
package com.telbenex.launcher.extrascreen.extrapage.holder;

import android.view.View;
import android.widget.TextView;

import com.android.volley.extra.VolleyImageView;
import com.telbenex.launcher.R;
import com.telbenex.launcher.extrascreen.extrapage.adapter.ReusePagerAdapter;

public class NewsItemHolder extends ReusePagerAdapter.PageHolder {

    public TextView titleView;
    /**
     * Fields are public so code that fills pages can set text and images directly.
     */
    public TextView sourceView;
    public VolleyImageView imageView;

    public NewsItemHolder(View layout) {
        super(layout);
        titleView = (TextView)layout.findViewById(R.id.news_title);
        sourceView = (TextView)layout.findViewById(R.id.news_source);
        imageView = (VolleyImageView)layout.findViewById(R.id.news_pic);
    }
}
