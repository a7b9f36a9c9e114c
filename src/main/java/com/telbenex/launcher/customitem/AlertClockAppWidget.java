package com.telbenex.launcher.customitem;

import android.content.ComponentName;
import android.content.Context;

import com.cmcm.gl.view.GLView;
import com.telbenex.launcher.customitem.object3d.alertclock.AlertClockHostView;
import com.telbenex.launcher.customitem.object3d.weather.WeatherReverseWidget;
import com.telbenex.launcher.theme.lib.utils.WeatherWidget3DHostView;
import com.telbenex.launcher.weather.controller.WeatherReverseManager;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * The clock and weather widget on the home screen: its host view shows time, date and weather,
 * in the flippable 3D widget where the A/B test gives it.
 */
public class AlertClockAppWidget extends AbstractWidgetItem {

	public AlertClockAppWidget(int id, ComponentName componentName) {
		super(id, componentName);
	}

	@Override
	public GLView onCreateView(Context context, WidgetConfig config) {
		super.onCreateView(context, config);
		if (WeatherReverseManager.getInstance().isNewReverseEnabled()) {
			hostView = new WeatherWidget3DHostView(context, this,
					new WeatherReverseWidget(TypefaceUtils.load(context.getAssets(), "sans-serif-light")));
		} else {
			hostView = new AlertClockHostView(context, this);
		}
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
