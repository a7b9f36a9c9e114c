package com.telbenex.launcher.menu.setting;

/**
 * The main settings screen as its presenter sees it.
 */
public interface SettingsViewContract {
	void initView();

	void attachPresenter(SettingsPresenter presenter);

	void detachPresenter(SettingsPresenter presenter);

	void onResume();

	void onPause();
}
