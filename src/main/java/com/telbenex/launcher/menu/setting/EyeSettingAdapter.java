/*
 * Backs the night-shift list with EyeProtectSettingItem rows and hands each row the activity's
 * SubHandler, so the row's changes reach that handler. The item id is the position.
 */
package com.telbenex.launcher.menu.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telbenex.launcher.menu.setting.item.EyeProtectSettingItem;

import java.util.List;

/**
 * Lists the night-shift rows; each redraw builds the rows again from the stored state.
 */
public class EyeSettingAdapter extends BaseAdapter {
	private final Context context;
	private final NightShiftSubActivity.SubHandler handler;
	private final List<EyeProtectSettingItem> items;

	public EyeSettingAdapter(Context context, NightShiftSubActivity.SubHandler handler, List<EyeProtectSettingItem> items) {
		this.context = context;
		this.handler = handler;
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
		// convertView is ignored, so a scrolled-off row is never recycled into another position.
		// The item builds its view from the handler and context on every call.
		return items.get(position).createView(handler, context);
	}
}
