package com.telbenex.launcher.customitem;

import android.content.ComponentName;
import android.content.Context;

import com.cmcm.gl.view.GLView;
import com.telbenex.launcher.customitem.object3d.alertclock.AlertClockHostView;

/**
 * The clock and weather widget on the home screen: its host view shows time, date and weather.
 */
public class AlertClockAppWidget extends AbstractWidgetItem {

	public AlertClockAppWidget(int id, ComponentName componentName) {
		super(id, componentName);
	}

	@Override
	public GLView onCreateView(Context context, WidgetConfig config) {
		super.onCreateView(context, config);
		hostView = new AlertClockHostView(context, this);
		return hostView;
	}

	public GLView getHostView() {
		return hostView;
	}

	@Override
	public String getName() {
		return "alert_clock";
	}
}
