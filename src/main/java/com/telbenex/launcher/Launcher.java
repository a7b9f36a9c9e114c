/*
 * The home activity. onCreate builds the search bar and splash, registers the activity in
 * LauncherHolder, builds a three-page Workspace that shares this activity's WindchimeEvents, binds
 * the clock widget and the live wallpaper view, and then posts LauncherReadyEvent. The later
 * lifecycle callbacks pass the start, resume, pause, stop and destroy steps on to the clock
 * widget, the wallpaper view, the usage tracker and, when present, the extra page. A handed-over
 * flag set on each stop and consumed on the next resume tells the game guide helper when the
 * launcher is shown again. Game dialog listeners are closed whenever the activity receives a new
 * intent.
 */
package com.telbenex.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.cmcm.gl.view.GLLayoutInflater;
import com.cmcm.launcher.app.BaseFragmentActivity;
import com.telbenex.launcher.aol_player.AolActivity;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.business.sdk.GameDialogHost;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.business.event.LauncherReadyEvent;
import com.telbenex.launcher.database.usage.AppUsageTracker;
import com.telbenex.launcher.extrascreen.extrapage.ExtraPageView;
import com.telbenex.launcher.guide.CheetahGameGuideHelper;
import com.telbenex.launcher.guide.SessionCounter;
import com.telbenex.launcher.h5game.GameGuideController;
import com.telbenex.launcher.menu.setting.SettingsActivity;
import com.telbenex.launcher.menu.setting.SettingsManager;
import com.telbenex.launcher.search.view.GLSearchBar;
import com.telbenex.launcher.view.splash.FlowCallback;
import com.telbenex.launcher.view.splash.SplashSurfaceView;
import com.telbenex.launcher.customitem.AlertClockAppWidget;
import com.telbenex.launcher.widget.LiveWallpaperView;
import com.telbenex.launcher.windchime.WindchimeEvents;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The home screen. */
public class Launcher extends BaseFragmentActivity {
	/**
	 * Null until getGLLayoutInflater first builds it.
	 */
	private GLLayoutInflater mGLLayoutInflater;
	private GLSearchBar mSearchBar;
	/**
	 * The splash's end callback sets this to null, so it is non-null only while the splash runs.
	 */
	private SplashSurfaceView mSplash;

	/** The floating notices shown over the home screen. */
	public NoticeController noticeController = new NoticeController();
	/**
	 * Told on each onNewIntent; addGameDialogListener keeps it free of duplicates.
	 */
	private final List<GameDialogHost.GameDialogListener> gameDialogListeners = new ArrayList<GameDialogHost.GameDialogListener>();
	/**
	 * Set true on the first onResume and never reset, so isReady and isFirstLoadFinished stay true
	 * afterwards, even while the activity is paused or stopped.
	 */
	private boolean ready;
	// The exit-app game guide: told when the launcher hands over to another app and when it is back.
	private final CheetahGameGuideHelper cheetahGameGuideHelper = new CheetahGameGuideHelper();
	/**
	 * Set on every onStop and cleared on the next onResume, so each stop leads to exactly one
	 * switchFunction call when the launcher returns.
	 */
	private boolean handedOver;
	private GameGuideController gameGuideController;
	private ExtraPageView extraPageView;
	private final WindchimeEvents windchimeEvents = new WindchimeEvents();
	private Workspace workspace;
	private AlertClockAppWidget clockWidget;
	private LiveWallpaperView liveWallpaperView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before any findViewById call, such as the splash lookup and showExtraPage's
		// lookup of R.id.launcher.
		setContentView(R.layout.launcher);
		mSearchBar = new GLSearchBar(this);
		mSplash = (SplashSurfaceView) findViewById(R.id.splash);
		mSplash.setOnSplashProgressListener(new SplashSurfaceView.ProgressListener() {
			@Override
			public void onProgress(float progress, ProgressState state) {
			}

			@Override
			public void onSplashEnd(boolean balance) {
				mSplash = null;
			}
		});
		mSplash.initialize(true, new FlowCallback() {
			@Override
			public void onPolicyAccepted() {
				// Reports the user-behaviour event once the splash's policy flow calls back with
				// acceptance.
				UserBehaviorReporter.getInstance().report(false, "launcher_new_start_gdpr", "action", "2");
			}
		});
		mSplash.setShowType(0);
		// Registered before the workspace and wallpaper are built, so code that reaches
		// LauncherHolder from them already sees this activity.
		LauncherHolder.getInstance().setLauncher(this);
		gameGuideController = new GameGuideController();
		// Three pages whose current page is read and switched through windchimeEvents, the same
		// object getWindchimeEvents returns.
		workspace = new Workspace(3, windchimeEvents);
		clockWidget = new AlertClockAppWidget(1, new ComponentName(this, AlertClockAppWidget.class));
		// The clock goes to page 0, cell (0,0); bindItem records that position, attaches the item
		// and adds its view only if one is created.
		workspace.bindItem(this, clockWidget, 0, 0, 0);
		liveWallpaperView = new LiveWallpaperView(this);
		LauncherHolder.getInstance().getLiveWallpaperManager().bindView(liveWallpaperView, 0);
		// Posted last, so subscribers such as the ad loaders registered in LauncherApplication get
		// it only after the workspace and wallpaper exist.
		EventBus.getDefault().post(new LauncherReadyEvent());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Tracking starts on each resume and is stopped in onPause, which passes only this app's
		// package name.
		AppUsageTracker.getInstance().startTracking();
		clockWidget.onResume();
		liveWallpaperView.startWallpaper();
		ready = true;
		SessionCounter.onSessionStart();
		// The flag is cleared before the call, so a second resume without a stop in between does
		// not call the helper again.
		if (handedOver) {
			handedOver = false;
			cheetahGameGuideHelper.switchFunction();
		}
		if (CommonPrefs.getInstance().isFloatingNoticeEnabled()) {
			gameGuideController.show((ViewGroup) findViewById(R.id.launcher));
		}
		// Read again on every resume, so a change to this setting made elsewhere takes effect when
		// the user comes back.
		showExtraPage(SettingsManager.getInstance().getBoolean("setting_9", false));
		if (extraPageView != null) {
			// Runs after showExtraPage, so a page it has just added is resumed as well.
			extraPageView.resumeCards();
		}
	}

	/** The extra page is in the home screen's layout while its switch (other settings, type 9) is on. */
	private void showExtraPage(boolean on) {
		ViewGroup root = (ViewGroup) findViewById(R.id.launcher);
		// The page is added only when the setting is on and no page exists, and removed only when
		// it is off and one exists; repeated calls with the same value do nothing.
		if (on && extraPageView == null) {
			extraPageView = new ExtraPageView(this);
			root.addView(extraPageView);
		} else if (!on && extraPageView != null) {
			// Cards are cleaned up before the view leaves the layout, and the field is nulled so
			// the lifecycle methods skip the page afterwards.
			extraPageView.cleanupCards();
			root.removeView(extraPageView);
			extraPageView = null;
		}
	}

	/**
	 * Null while the extra-page setting is off.
	 */
	public ExtraPageView getExtraPageView() {
		return extraPageView;
	}

	@Override
	protected void onStop() {
		super.onStop();
		clockWidget.onStop();
		// Set on every stop, whatever caused it; onResume consumes it.
		handedOver = true;
		cheetahGameGuideHelper.onLauncherClickOtherApp();
		if (extraPageView != null) {
			extraPageView.stopCards();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		clockWidget.onPause();
		liveWallpaperView.stopWallpaper();
		// Passes a new list that holds only this app's package name.
		AppUsageTracker.getInstance().stopRecording(new ArrayList<String>(Collections.singletonList(getPackageName())));
		if (extraPageView != null) {
			extraPageView.pauseCards();
		}
	}

	/** Home pressed again: the game dialogs and the pages opened over them close. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Iterates over a copy, so a listener may remove itself in onDialogClosed without breaking
		// the loop.
		for (GameDialogHost.GameDialogListener listener : new ArrayList<GameDialogHost.GameDialogListener>(gameDialogListeners)) {
			listener.onDialogClosed("home");
		}
	}

	public GLLayoutInflater getGLLayoutInflater() {
		// Built on first use and reused by every later call.
		if (mGLLayoutInflater == null) {
			mGLLayoutInflater = new GLLayoutInflater(this);
		}
		return mGLLayoutInflater;
	}

	public GLSearchBar getSearchBar() {
		return mSearchBar;
	}

	/** Called by the splash's drawing thread on each frame of its last part; nothing here is timed to it. */
	public void onSplashFrame() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (extraPageView != null) {
			extraPageView.cleanupCards();
		}
		clockWidget.onDestroy();
		liveWallpaperView.detachWallpaper();
		// The holder is cleared only if it still points to this activity, so a newer Launcher that
		// registered itself in its own onCreate stays registered.
		if (LauncherHolder.getInstance().getLauncher() == this) {
			LauncherHolder.getInstance().setLauncher(null);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		clockWidget.onStart();
	}

	public Workspace getWorkspace() {
		return workspace;
	}

	public WindchimeEvents getWindchimeEvents() {
		return windchimeEvents;
	}

	/** True once the home screen has been shown. */
	public boolean isFirstLoadFinished() {
		return ready;
	}

	/** True once the home screen has been shown. */
	public boolean isReady() {
		return ready;
	}

	/**
	 * Every notice name is recorded in the controller; only "game" also shows the game guide over
	 * the launcher's root view.
	 */
	public void showNotice(String notice) {
		noticeController.show(notice);
		if ("game".equals(notice)) {
			gameGuideController.show((ViewGroup) findViewById(R.id.launcher));
		}
	}

	public void hideNotice(String notice) {
		noticeController.hide(notice);
		// Mirrors showNotice: hiding "game" also hides the game guide.
		if ("game".equals(notice)) {
			gameGuideController.hide();
		}
	}

	public void addGameDialogListener(GameDialogHost.GameDialogListener listener) {
		// A listener added twice is kept once, so it is told once per new intent.
		if (!gameDialogListeners.contains(listener)) {
			gameDialogListeners.add(listener);
		}
	}

	public void removeGameDialogListener(GameDialogHost.GameDialogListener listener) {
		gameDialogListeners.remove(listener);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.launcher_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The settings, video and assistant items each start their screen and consume the click;
		// any other item goes to the superclass.
		if (item.getItemId() == R.id.menu_desktop_settings) {
			startActivity(new Intent(this, SettingsActivity.class));
			return true;
		}
		if (item.getItemId() == R.id.menu_video) {
			AolActivity.start(this);
			return true;
		}
		if (item.getItemId() == R.id.menu_assistant) {
			CortanaHelper.startEntryActivity(this, 1);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
