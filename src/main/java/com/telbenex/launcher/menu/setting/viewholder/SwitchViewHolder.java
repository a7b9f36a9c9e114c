/*
 * Caches a switch row's switch control and its separator view.
 */
package com.telbenex.launcher.menu.setting.viewholder;

import android.view.View;

import com.telbenex.launcher.menu.setting.KSwitchLinearView;

public class SwitchViewHolder {
	public View separator;
	public KSwitchLinearView switchView;
}
