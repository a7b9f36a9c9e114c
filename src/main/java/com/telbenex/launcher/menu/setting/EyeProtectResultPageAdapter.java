/*
 * Backs a grid with the ResultItem list passed in, which is kept by reference rather than copied.
 * The item id is just the position.
 */
package com.telbenex.launcher.menu.setting;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The result page's grid cells: each item's icon over its name.
 */
public class EyeProtectResultPageAdapter extends BaseAdapter {
	private final Context context;
	private final List<ResultItem> items;

	public EyeProtectResultPageAdapter(Context context, List<ResultItem> items) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is a TextView; any other kind of view, or none,
		// gets a new one.
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		ResultItem item = items.get(position);
		cell.setGravity(Gravity.CENTER);
		cell.setText(item.nameRes);
		// The icon goes in the top slot of the left, top, right, bottom order, and 0 in the other
		// slots means no drawable there.
		cell.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0);
		return cell;
	}
}
