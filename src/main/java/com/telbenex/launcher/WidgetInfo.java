package com.telbenex.launcher;

/** An item placed on a workspace cell. */
public class WidgetInfo {
	public int cellX;
	public int cellY;
}
