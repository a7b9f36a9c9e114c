/*
 * Inflates its row layout into itself in the constructor and keeps the title and subtitle views
 * for the setters. Subclasses reach those views through the protected fields.
 */
package com.telbenex.launcher.menu.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbenex.launcher.R;

/**
 * A settings row: a title and an optional subtitle. android:text in a layout gives the title.
 */
public class KLinearView extends LinearLayout {

	protected TextView titleView;
	protected TextView subTitleView;

	public KLinearView(Context context) {
		this(context, null);
	}

	public KLinearView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.k_linear_view, this, true);
		titleView = (TextView) findViewById(R.id.k_row_title);
		subTitleView = (TextView) findViewById(R.id.k_row_subtitle);
		// Only android:text is asked for, so index 0 is that attribute. From the one-argument
		// constructor attrs is null, so no layout text is given and the title waits for setTitle.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
		titleView.setText(a.getText(0));
		// The TypedArray must be recycled once it has been read.
		a.recycle();
	}

	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	public void setSubTitle(int resId) {
		setSubTitle(getResources().getString(resId));
	}

	public void setSubTitle(CharSequence text) {
		// Setting a subtitle also shows it, and nothing in this class hides it again.
		subTitleView.setText(text);
		subTitleView.setVisibility(View.VISIBLE);
	}
}
