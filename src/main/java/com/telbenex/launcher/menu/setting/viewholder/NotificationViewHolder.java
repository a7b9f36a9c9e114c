/*
 * Caches the notification row's views; NotificationSwitchData.createView fills it and keeps it as
 * the row's tag so bindView can reuse it.
 */
package com.telbenex.launcher.menu.setting.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbenex.launcher.menu.setting.KSwitchLinearView;

public class NotificationViewHolder {
	public LinearLayout rootView;
	public View boldDivider;
	public TextView titleView;
	public View separator;
	public KSwitchLinearView showStatusBarSwitch;
	public View bottomSeparator;
	public KSwitchLinearView pushSwitch;
}
