package com.telbenex.launcher.guide;

import com.telbenex.launcher.insertpage.model.GameConfigBean;

/** The config picked for a scene: isDirect when it is the scene's own config for this hour and day. */
public class GuideSceneResult {
	public boolean isDirect;
	public GameConfigBean config;
}
