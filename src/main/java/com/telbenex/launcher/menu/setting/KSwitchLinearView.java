/*
 * Makes KLinearView a switch row by showing the switch from the shared row layout and making the
 * whole row its own click handler. Only a tap reaches the single listener; setChecked changes the
 * switch without telling it.
 */
package com.telbenex.launcher.menu.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.telbenex.launcher.R;

/**
 * A settings row with a switch. A tap on the row flips the switch; the listener gets the new state
 * as a Boolean.
 */
public class KSwitchLinearView extends KLinearView implements View.OnClickListener {

	public interface ViewChangeListener {
		/**
		 * viewExtendData is the Boolean state after the tap, and actionInfo is passed as null
		 * here.
		 */
		void onViewChanged(KLinearView view, Object viewExtendData, boolean[] actionInfo);
	}

	private CompoundButton switchButton;
	private ViewChangeListener listener;

	public KSwitchLinearView(Context context) {
		this(context, null);
	}

	public KSwitchLinearView(Context context, AttributeSet attrs) {
		super(context, attrs);
		switchButton = (CompoundButton) findViewById(R.id.k_row_switch);
		switchButton.setVisibility(View.VISIBLE);
		setOnClickListener(this);
	}

	public void setChecked(boolean checked) {
		switchButton.setChecked(checked);
	}

	public boolean isChecked() {
		return switchButton.isChecked();
	}

	public void setOnKViewChangeListener(ViewChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Toggle first, then read: an unchecked row tapped once reports Boolean.TRUE. With no
		// listener set, the switch still flips.
		switchButton.toggle();
		if (listener != null) {
			listener.onViewChanged(this, Boolean.valueOf(switchButton.isChecked()), null);
		}
	}
}
