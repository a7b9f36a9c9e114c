/*
 * Lets the user reorder the extra page's cards and switch each on or off. The list comes from
 * DragSettingsItem.load and is edited in memory by the adapter's checkbox and up-button listeners.
 * Nothing is written until the save button passes the list to DragSettingsItem.save and closes the
 * screen.
 */
package com.telbenex.launcher.extrascreen.extrapage.dragsettings;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.telbenex.launcher.R;
import com.telbenex.launcher.app.CustomActivity;

import java.util.Collections;
import java.util.List;

/**
 * The order screen of the extra page: each card with a switch and a button that moves it up.
 * Saving stores the list; the page shows it when it resumes.
 */
public class DragSettingsActivity extends CustomActivity {
    /**
     * Shared by the adapter and the save button, so an edit made in a row is what gets saved.
     */
    private List<DragSettingsItem> items;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drag_settings_layout);
        // Saved order and switches, or every card switched on in the default order when nothing is
        // stored yet.
        items = DragSettingsItem.load(this);
        // Indexed by card id, not by position, so the array needs an entry at each id, up to 15.
        final String[] titles = getResources().getStringArray(R.array.extra_card_titles);
        adapter = new BaseAdapter() {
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
                return items.get(position).getId();
            }

            @Override
            public View getView(final int position, View view, ViewGroup parent) {
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.drag_settings_item, parent, false);
                }
                final DragSettingsItem item = items.get(position);
                CheckBox check = (CheckBox) view.findViewById(R.id.drag_item_check);
                // The listener is cleared first because a recycled row still holds the listener of
                // its previous item, and setChecked would write this item's state into that item.
                check.setOnCheckedChangeListener(null);
                check.setText(titles[item.getId()]);
                check.setChecked(item.isEnabled());
                check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean checked) {
                        item.setEnabled(checked);
                    }
                });
                view.findViewById(R.id.drag_item_up).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The top row has nothing above it. For example, tapping up at position 2
                        // swaps items 1 and 2, and the redraw binds each row again with its new
                        // position.
                        if (position > 0) {
                            Collections.swap(items, position, position - 1);
                            notifyDataSetChanged();
                        }
                    }
                });
                return view;
            }
        };
        ((ListView) findViewById(R.id.drag_list)).setAdapter(adapter);
        findViewById(R.id.drag_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving by back skips this, so unsaved changes are dropped.
                DragSettingsItem.save(DragSettingsActivity.this, items);
                finish();
            }
        });
    }
}
