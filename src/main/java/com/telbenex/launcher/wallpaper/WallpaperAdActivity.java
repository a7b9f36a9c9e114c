/*
 * Asks WallpaperAdLoader for an ad on create, fills title, description and action text from it and
 * ties the ad to the action view; the tie is undone on destroy.
 */
package com.telbenex.launcher.wallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.telbenex.business.sdk.AdData;
import com.telbenex.launcher.R;
import com.telbenex.launcher.business.ad.WallpaperAdLoader;

/** Shows the next cached wallpaper-preview ad; without one it closes at once. */
public class WallpaperAdActivity extends Activity {
	private AdData ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ad = WallpaperAdLoader.getInstance().pollAd();
		if (ad == null) {
			finish();
			// finish() does not end onCreate, so returning here keeps the layout from being set
			// for a null ad.
			return;
		}
		setContentView(R.layout.wallpaper_ad);
		((TextView) findViewById(R.id.wallpaper_ad_title)).setText(ad.getTitle());
		((TextView) findViewById(R.id.wallpaper_ad_body)).setText(ad.getDescription());
		TextView action = (TextView) findViewById(R.id.wallpaper_ad_action);
		action.setText(ad.getCallToAction());
		ad.registerView(action);
	}

	@Override
	protected void onDestroy() {
		// Null when onCreate finished early.
		if (ad != null) {
			ad.unregisterView();
		}
		super.onDestroy();
	}
}
