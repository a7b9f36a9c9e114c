package com.telbenex.basesdk.sp.impl.cross.settingsmodel;

import com.observer.ObservableModel;

/**
 * Hands out the shared settings model.
 */
public class SettingsModelProvider {
	public static ObservableModel getInstance() {
		return SettingsModel.getInstance();
	}
}
