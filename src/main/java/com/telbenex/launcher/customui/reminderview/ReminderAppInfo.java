package com.telbenex.launcher.customui.reminderview;

/** An app a reminder bubble may point at, with its weight and how often it was shown. */
public class ReminderAppInfo {
	private String appName;
	private int showCount;
	private int weight;
	private long showTime;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public int getShowCount() {
		return showCount;
	}

	public void setShowCount(int showCount) {
		this.showCount = showCount;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public long getShowTime() {
		return showTime;
	}

	public void setShowTime(long showTime) {
		this.showTime = showTime;
	}
}
