/*
 * Caches the single-switch row's views; PerformanceDataProvider.createView fills it and stores it
 * as the row's tag for reuse.
 */
package com.telbenex.launcher.menu.setting.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbenex.launcher.menu.setting.KSwitchLinearView;

public class PerformanceViewHolder {
	public LinearLayout rootView;
	public View boldDivider;
	public TextView titleView;
	public View separator;
	public KSwitchLinearView switchView;
	public View perSeparator;
}
