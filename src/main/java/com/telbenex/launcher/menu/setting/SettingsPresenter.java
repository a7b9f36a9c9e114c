package com.telbenex.launcher.menu.setting;

import com.observer.ObservableModel;
import com.observer.Observer;

/**
 * Keeps the settings view in step with the settings model while the screen is shown.
 */
public class SettingsPresenter implements Observer {
	private final SettingsActivity activity;
	private SettingsViewContract view;
	private final ObservableModel model;
	private boolean resumed;

	public SettingsPresenter(SettingsActivity activity, SettingsViewContract view, ObservableModel model) {
		this.activity = activity;
		this.view = view;
		this.model = model;
	}

	public void onResume() {
		resumed = true;
	}

	/** A stopped screen is not told of changes; onResume shows them anew. */
	public void onStop() {
		resumed = false;
		model.setActive(false);
	}

	public void onDestroy() {
		view = null;
	}

	@Override
	public void onChanged(String key) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (resumed && view != null) {
					view.onResume();
				}
			}
		});
	}
}
