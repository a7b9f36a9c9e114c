/*
 * Inflates the seven-toggle permission layout into this frame and keeps each ToggleView, so that
 * all of them can be reset together. DialerPermissionMulti7HelperView shows this frame as an
 * overlay and calls reset on it each time the overlay appears.
 */
package com.welrovan.dialer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.welrovan.dialer.R;
import com.welrovan.dialer.widget.ToggleView;

public class DialerPermissionMulti7LastView extends FrameLayout {

	private ToggleView toggleView;
	private ToggleView toggleView2;
	private ToggleView toggleView3;
	private ToggleView toggleView4;
	private ToggleView toggleView5;
	private ToggleView toggleView6;
	private ToggleView toggleView7;

	public DialerPermissionMulti7LastView(Context context) {
		super(context);
		initViews(context);
	}

	public DialerPermissionMulti7LastView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public DialerPermissionMulti7LastView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	/**
	 * All three constructors call this right after super, so every ToggleView field is looked up
	 * before reset can be called; an id missing from the layout leaves that field null.
	 */
	private void initViews(Context context) {
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.dialer_layout_permission_toggle_multi_7, this,
				true);
		toggleView = (ToggleView) findViewById(R.id.toggleView);
		toggleView2 = (ToggleView) findViewById(R.id.toggleView2);
		toggleView3 = (ToggleView) findViewById(R.id.toggleView3);
		toggleView4 = (ToggleView) findViewById(R.id.toggleView4);
		toggleView5 = (ToggleView) findViewById(R.id.toggleView5);
		toggleView6 = (ToggleView) findViewById(R.id.toggleView6);
		toggleView7 = (ToggleView) findViewById(R.id.toggleView7);
	}

	/**
	 * Called by the helper view's showLastView before the overlay fades in; clears the frame's
	 * vertical translation and then resets the seven toggles in order.
	 */
	public void reset() {
		setTranslationY(0);
		toggleView.reset();
		toggleView2.reset();
		toggleView3.reset();
		toggleView4.reset();
		toggleView5.reset();
		toggleView6.reset();
		toggleView7.reset();
	}
}
