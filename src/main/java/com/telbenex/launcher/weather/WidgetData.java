package com.telbenex.launcher.weather;

/**
 * What the flippable widget's back shows: its type ("reverse_weather", "reverse_game",
 * "reverse_error"), the game, and the state of its picture (-1 not asked, 0 loading, 1 ready,
 * 2 failed).
 */
public class WidgetData {
	public Object gameItem;
	public String reverseType;
	public boolean cached;
	public int status;
	public boolean valid;
}
