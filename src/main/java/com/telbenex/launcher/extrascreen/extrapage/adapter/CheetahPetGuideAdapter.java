/*
 * Adapts guide pages for an AdapterView. Every page inflates the same layout and fills in its
 * title, its background image and a description built from the page's data map.
 */
package com.telbenex.launcher.extrascreen.extrapage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbenex.launcher.R;
import com.telbenex.launcher.extrascreen.CheetahPetGuideActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * The pages of the pet guide: each a title, its picture and its lines (the page data's texts, in
 * the order of KEYS).
 */
public class CheetahPetGuideAdapter extends BaseAdapter {
    private static final String[] KEYS = {"level", "exp", "coin", "decorate", "store", "diningroom",
            "bedroom", "workroom", "description_1", "description_2", "description_3", "description_4",
            "description_5", "description_6", "state_1", "state_2", "state_3"};

    private final Context context;
    private final ArrayList<CheetahPetGuideActivity.GuideItem> items;

    public CheetahPetGuideAdapter(Context context, ArrayList<CheetahPetGuideActivity.GuideItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Each page's pageType must lie in 0 to 4, since it is returned as the view type.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).pageType;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // A recycled row is reused as it is; all three views are set again below, so nothing
            // from the previous page stays.
            view = LayoutInflater.from(context).inflate(R.layout.cheetah_pet_guide_item, parent, false);
        }
        // The map must hold "title" as a String and "background" as an Integer resource id; other
        // types fail the casts below.
        Map<String, Object> data = items.get(position).pageData;
        ((TextView) view.findViewById(R.id.guide_title)).setText((String) data.get("title"));
        ((ImageView) view.findViewById(R.id.guide_background)).setImageResource((Integer) data.get("background"));
        StringBuilder lines = new StringBuilder();
        // Only keys present in the map are used, in KEYS order, one per line; keys outside KEYS
        // are ignored. A page with level and state_1 shows those two texts on two lines, with the
        // trailing newline trimmed.
        for (String key : KEYS) {
            if (data.containsKey(key)) {
                lines.append(data.get(key)).append('\n');
            }
        }
        ((TextView) view.findViewById(R.id.guide_description)).setText(lines.toString().trim());
        return view;
    }
}
