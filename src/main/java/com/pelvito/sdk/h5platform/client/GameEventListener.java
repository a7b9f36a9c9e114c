package com.pelvito.sdk.h5platform.client;

import android.content.Intent;

import java.util.Map;

/** The game platform's client: launch parameters, sessions, panels and reports of an H5 game. */
public interface GameEventListener {
	void onGameEnd(int score);

	Map<String, Object> getLaunchParams(Intent intent);

	void callInterface(String interfaceName, Map<String, Object> params);

	void startSession();

	void endSession();

	void pauseSession();

	void showPanel(int panel);

	void reportTable(String table, String data, boolean force);

	void setAppId(String appId);

	String getAdInfo(String type);
}
