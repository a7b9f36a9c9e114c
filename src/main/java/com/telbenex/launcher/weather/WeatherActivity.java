/*
 * Hosts a WeatherDetailPage for the activity's life, passing it the launch extras and the
 * activity's resume, back and destroy events.
 */
package com.telbenex.launcher.weather;

import android.app.Activity;
import android.os.Bundle;

import com.telbenex.launcher.R;
import com.telbenex.launcher.weather.controller.WeatherDetailPage;

/**
 * The weather detail screen; the clock widget opens it with "source_from", "bundle_city" and
 * "load_from_cache".
 */
public class WeatherActivity extends Activity {
	private WeatherDetailPage page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_activity);
		page = new WeatherDetailPage(this);
		Bundle extras = getIntent().getExtras();
		// Launches without extras get an empty bundle, so the page never receives null.
		page.loadFromBundle(extras != null ? extras : new Bundle());
	}

	@Override
	protected void onResume() {
		super.onResume();
		page.onResume();
		page.onWeatherClick();
	}

	@Override
	public void onBackPressed() {
		// Back first cancels a pending flip; only when there was none does the activity close.
		if (!page.cancelPendingFlip()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		page.onDestroy();
		super.onDestroy();
	}
}
