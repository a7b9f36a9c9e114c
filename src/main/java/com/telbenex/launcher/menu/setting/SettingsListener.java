package com.telbenex.launcher.menu.setting;

/**
 * Told by SettingsManager when a setting it registered for changes (the temperature unit).
 */
public interface SettingsListener {
	void refreshTemperature();
}
