package com.telbenex.launcher.menu.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbenex.launcher.R;

/**
 * Title bar of the settings screens: a back arrow with the title, and an action button that is
 * hidden until a screen shows it.
 */
public class KTitle extends LinearLayout implements View.OnClickListener {

	public interface OnBackListener {
		void onBackClick();
	}

	private TextView titleView;
	private OnBackListener backListener;

	public KTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.k_title, this, true);
		titleView = (TextView) findViewById(R.id.title_back);
		titleView.setOnClickListener(this);
	}

	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	public void setonBackListener(OnBackListener listener) {
		backListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (backListener != null) {
			backListener.onBackClick();
		}
	}
}
