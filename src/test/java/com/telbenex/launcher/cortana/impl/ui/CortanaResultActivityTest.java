/*
 * Opens the result activity through its own createIntent and checks what it shows with and without
 * a network. Online, the web view loads the given URL and the login view is invisible. Offline,
 * the layout has no web view and the error view shows the no-network string.
 */
package com.telbenex.launcher.cortana.impl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telbenex.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CortanaResultActivityTest {

	/**
	 * Builds the activity from the intent that createIntent gives for the URL and the flag true,
	 * so the extras match what callers send.
	 */
	private CortanaResultActivity open(String url) {
		Context context = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(CortanaResultActivity.class,
				CortanaResultActivity.createIntent(context, url, true)).setup().get();
	}

	@Test
	public void loadsTheUrlOnline() {
		CortanaResultActivity activity = open("https://news.example/a");
		WebView webView = activity.findViewById(R.id.cortana_result_webview);
		assertEquals("https://news.example/a", shadowOf(webView).getLastLoadedUrl());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.intent_login).getVisibility());
	}

	@Test
	public void showsTheErrorViewOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the test puts the device offline before the activity is
		// created.
		shadowOf(cm).setActiveNetworkInfo(null);
		CortanaResultActivity activity = open("https://news.example/a");
		assertNull(activity.findViewById(R.id.cortana_result_webview));
		TextView error = activity.findViewById(R.id.tv_error);
		assertEquals(activity.getString(R.string.cortana_no_network), error.getText().toString());
	}
}
