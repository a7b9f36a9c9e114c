/*
 * Shows when the weather was last updated and turns a tap on that text into a reload through the
 * parent page. Each load and each state change rewrites the text from the parent's last update
 * time.
 */
package com.telbenex.launcher.weather.controller;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.telbenex.launcher.R;
import com.telbenex.launcher.weather.FlipState;
import com.telbenex.launcher.weather.WeatherDataSource;

/**
 * The time of the last update; a tap on it loads the weather again.
 */
public class RefreshViewController extends BaseWeatherController {
	private final TextView updateTimeView;

	public RefreshViewController(Activity activity, WeatherDetailPage parent, boolean isCelsius) {
		super(activity, parent, isCelsius);
		updateTimeView = findView(R.id.weather_update_time);
		updateTimeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The outer instance's parent is named explicitly because this code runs inside
				// the anonymous listener, and false is passed on to the page's refresh.
				RefreshViewController.this.parent.refresh(false);
			}
		});
	}

	@Override
	public void refresh() {
		updateTimeView.setText(WeatherDetailPage.formatTime(activity, parent.getLastUpdateTime()));
	}

	@Override
	public void onWeatherLoaded(WeatherDataSource.LoadSource source) {
		refresh();
	}

	@Override
	public void onStateChanged(FlipState state, WeatherDataSource.LoadSource source) {
		refresh();
	}
}
