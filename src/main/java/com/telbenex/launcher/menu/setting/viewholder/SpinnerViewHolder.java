/*
 * Caches a spinner row's spinner and its two divider views.
 */
package com.telbenex.launcher.menu.setting.viewholder;

import android.view.View;

import com.telbenex.launcher.menu.setting.KSpinnerLinearView;

public class SpinnerViewHolder {
	public KSpinnerLinearView spinner;
	public View separator;
	public View divider;
}
