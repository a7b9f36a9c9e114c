package com.telbenex.launcher.h5game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telbenex.launcher.game.GameCenterActivity;

/**
 * Plays an H5 game in a WebView. When the user leaves the game, the Game Center opens with the
 * source that was set before the start ("From"), if any.
 */
public class H5GameActivity extends Activity {
	private static final String EXTRA_URL = "url";
	private static final String EXTRA_GAME_ID = "game_id";
	private static final String EXTRA_LANDSCAPE = "landscape";
	private static final String EXTRA_FULL_SCREEN = "full_screen";

	private static String sSource;
	private static String sGameKey;

	private String source;
	private WebView webView;

	/** Where the next started game comes from; it goes to the Game Center when that game is left. */
	public static void setSource(String source) {
		sSource = source;
	}

	/** The platform key of the next started game. */
	public static void setGameKey(String gameKey) {
		sGameKey = gameKey;
	}

	public static void start(Context context, String url, String gameId, boolean landscape, boolean fullScreen) {
		Intent intent = new Intent(context, H5GameActivity.class).putExtra(EXTRA_URL, url)
				.putExtra(EXTRA_GAME_ID, gameId).putExtra(EXTRA_LANDSCAPE, landscape)
				.putExtra(EXTRA_FULL_SCREEN, fullScreen);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		source = sSource;
		sSource = null;
		Intent intent = getIntent();
		if (intent.getBooleanExtra(EXTRA_FULL_SCREEN, false)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if (intent.getBooleanExtra(EXTRA_LANDSCAPE, false)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(intent.getStringExtra(EXTRA_URL));
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
			return;
		}
		if (source != null) {
			startActivity(new Intent(this, GameCenterActivity.class).putExtra("From", source));
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
