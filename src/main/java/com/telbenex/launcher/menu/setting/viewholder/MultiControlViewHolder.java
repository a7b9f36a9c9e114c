/*
 * Holds the views of a row that combines a title, two switches, two spinners and a seek bar, so a
 * bound row reaches them without repeated lookups.
 */
package com.telbenex.launcher.menu.setting.viewholder;

import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telbenex.launcher.menu.setting.KSpinnerLinearView;
import com.telbenex.launcher.menu.setting.KSwitchLinearView;

public class MultiControlViewHolder {

	public LinearLayout rootView;
	public TextView titleView;
	public KSwitchLinearView switchView1;
	public KSpinnerLinearView spinnerView1;
	public KSpinnerLinearView spinnerView2;
	public KSwitchLinearView switchView2;
	public SeekBar seekBar;
}
