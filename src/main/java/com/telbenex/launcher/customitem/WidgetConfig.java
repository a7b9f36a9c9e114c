package com.telbenex.launcher.customitem;

/** The size a widget item is given, in cells. */
public class WidgetConfig {
	public int spanX = 4;
	public int spanY = 2;
}
