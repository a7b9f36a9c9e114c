/*
 * Inflates the two-toggle permission layout into this frame and keeps both ToggleView children, so
 * that reset can restore the frame and its two toggles together in a single call.
 */
package com.welrovan.dialer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.welrovan.dialer.R;
import com.welrovan.dialer.widget.ToggleView;

public class DialerPermissionLastView extends FrameLayout{

	private ToggleView toggleView;
	private ToggleView toggleView2;

	public DialerPermissionLastView(Context context) {
		this(context, null);
	}

	public DialerPermissionLastView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DialerPermissionLastView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.dialer_layout_permission_toggle, this, true);
		toggleView = (ToggleView) findViewById(R.id.toggleView);
		toggleView2 = (ToggleView) findViewById(R.id.toggleView2);
	}
	
	/**
	 * Clears any vertical translation left on the frame itself, then calls reset on each of the
	 * two toggles in turn.
	 */
	public void reset(){
		setTranslationY(0);
		toggleView.reset();
		toggleView2.reset();
	}
}
