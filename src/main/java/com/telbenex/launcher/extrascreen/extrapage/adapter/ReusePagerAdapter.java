/*
 * Recycles page holders for a ViewPager. destroyItem detaches a page and keeps its holder, and
 * instantiateItem takes the most recently kept holder or creates a new one. Subclasses only create
 * and bind.
 */
package com.telbenex.launcher.extrascreen.extrapage.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A PagerAdapter whose pages are holders; pages that leave the pager are kept and bound again.
 */
public abstract class ReusePagerAdapter<H extends ReusePagerAdapter.PageHolder> extends PagerAdapter {

    public static class PageHolder {
        public final View layout;

        public PageHolder(View layout) {
            this.layout = layout;
        }
    }

    private final List<H> spare = new ArrayList<H>();

    protected abstract H createHolder(ViewGroup container);

    protected abstract void bindHolder(H holder, int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        H holder = spare.isEmpty() ? createHolder(container) : spare.remove(spare.size() - 1);
        bindHolder(holder, position);
        container.addView(holder.layout);
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        H holder = (H) object;
        container.removeView(holder.layout);
        spare.add(holder);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The holder is the page's key, matched to its view through its layout.
        return ((PageHolder) object).layout == view;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes each notifyDataSetChanged destroy and rebuild every page, so all
        // pages are bound again with the new data.
        return POSITION_NONE;
    }
}
