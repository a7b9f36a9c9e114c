package com.telbenex.launcher.menu.setting.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbenex.launcher.menu.setting.SettingHost;

/**
 * One row of a settings sub-page. createView makes the row, bindView takes a made row back,
 * bindListeners wires it; itemType tells the setting a row stands for, itemId the row kind.
 */
public abstract class SettingItem {
	public int itemType;
	public int itemId;

	public abstract View createView(SettingHost.SubHandler subHandler, LayoutInflater inflater,
			ViewGroup parent, View view);

	public void bindView(SettingHost.SubHandler subHandler, View view) {
	}

	public void bindListeners() {
	}

	public int getType() {
		return itemType;
	}
}
