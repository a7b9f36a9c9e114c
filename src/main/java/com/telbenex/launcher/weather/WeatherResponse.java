package com.telbenex.launcher.weather;

import android.app.Activity;
import android.app.AlertDialog;

import com.telbenex.launcher.R;

/**
 * Parts that go with a weather answer on the detail page.
 */
public class WeatherResponse {

	/** The one-time hint that a tap on the weather flips the widget. */
	public static class WeatherFlipController {
		private final Activity activity;
		private AlertDialog dialog;

		public WeatherFlipController(Activity activity) {
			this.activity = activity;
		}

		public void show() {
			dialog = new AlertDialog.Builder(activity).setMessage(R.string.weather_flip_guide)
					.setPositiveButton(android.R.string.ok, null).show();
		}

		public boolean isShowing() {
			return dialog != null && dialog.isShowing();
		}

		public void cancel() {
			if (dialog != null) {
				dialog.cancel();
			}
		}
	}
}
