/*
 * Backs a single-choice list: one CheckedTextView per string, with only the row at index selected
 * checked.
 */
package com.telbenex.launcher.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

/**
 * Single-choice rows; the selected one shows a check mark.
 */
public class ChoiceDialogAdapter extends BaseAdapter {
	private final Context context;
	private final String[] choices;
	private int selected;

	public ChoiceDialogAdapter(Context context, String[] choices, int selected) {
		this.context = context;
		this.choices = choices;
		this.selected = selected;
	}

	/**
	 * Does not notify the list, so rows already on screen keep their old check until the caller
	 * calls notifyDataSetChanged.
	 */
	public void setSelection(int selected) {
		this.selected = selected;
	}

	@Override
	public int getCount() {
		return choices.length;
	}

	@Override
	public Object getItem(int position) {
		return choices[position];
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids stay stable only while the array is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it is a CheckedTextView; any other view is dropped and
		// a new row is made.
		CheckedTextView row = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
				: new CheckedTextView(context);
		row.setCheckMarkDrawable(android.R.drawable.btn_radio);
		row.setText(choices[position]);
		// An out-of-range selection, for example -1, leaves every row unchecked.
		row.setChecked(position == selected);
		return row;
	}
}
