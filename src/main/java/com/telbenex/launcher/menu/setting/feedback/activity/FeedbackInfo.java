package com.telbenex.launcher.menu.setting.feedback.activity;

/**
 * The device and app facts a feedback carries.
 */
public class FeedbackInfo {
	public String version;
	public String mcc;
	public String uuid;
	public String androidId;
	public String rooted;
	public String productId;
	public String channel;
	public String deviceId;
}
