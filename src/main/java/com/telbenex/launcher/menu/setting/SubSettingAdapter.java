/*
 * Adapts a sub-page's SettingItem list for SettingHost's ListView and passes the page's SubHandler
 * to each item. getView creates or rebinds the item's view and then has the item attach its
 * listeners.
 */
package com.telbenex.launcher.menu.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telbenex.launcher.menu.setting.item.SettingItem;

import java.util.List;

/**
 * Lists a sub-page's rows. Each row is its own view type, so a row only gets its own view back.
 */
public class SubSettingAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final SettingHost.SubHandler handler;
	private final List<SettingItem> items;

	public SubSettingAdapter(Context context, SettingHost.SubHandler handler, List<SettingItem> items) {
		this.inflater = LayoutInflater.from(context);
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
	public int getViewTypeCount() {
		// ListView needs at least one view type, so an empty list still reports 1.
		return Math.max(1, items.size());
	}

	@Override
	public int getItemViewType(int position) {
		// Each position is its own type, so a convertView, when given, is the view this same item
		// built before.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SettingItem item = items.get(position);
		View view = convertView;
		if (view == null) {
			view = item.createView(handler, inflater, parent, null);
		} else {
			item.bindView(handler, view);
		}
		// Listeners are bound after createView or bindView on every call, so they go on the view
		// that was just bound.
		item.bindListeners();
		return view;
	}
}
