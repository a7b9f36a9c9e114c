package com.telbenex.launcher.customitem.view;

/** What a widget's host view opens when tapped. */
public interface WidgetClickListener {
	void startWeatherActivity(boolean refresh);
}
