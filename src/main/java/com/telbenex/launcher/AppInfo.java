package com.telbenex.launcher;

/** An item of the launcher; category is its app category name, or null. */
public class AppInfo {
	public String category;
}
