package com.telbenex.launcher.guide;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.android.volley.extra.u1427u2071;
import com.cmcm.launcher.utils.LauncherLogs.Logger2;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.eyeprotect.util.TimeFormat;
import com.telbenex.launcher.insertpage.model.GameConfigBean;
import com.telbenex.launcher.insertpage.model.InsertConfigManager;
import com.telbenex.launcher.insertpage.model.InsertDataBean;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/**
 * A guide the launcher offers when the user comes back from another app. The launcher calls
 * onLauncherClickOtherApp when it hands over to an app and switchFunction when it is back; a guide
 * that has nothing to show hands over to the next guide of the chain.
 */
public abstract class BaseGuideHelper {
	private static final String TAG = "BaseGuideHelper";

	private BaseGuideHelper nextGuide;
	private boolean finished;

	public abstract void onLauncherClickOtherApp();

	public abstract void switchFunction();

	public abstract void reset();

	public abstract boolean isDialogShowing();

	public abstract void dismissDialog();

	public void setNextGuide(BaseGuideHelper nextGuide) {
		this.nextGuide = nextGuide;
	}

	/** Nothing to show from this hand-over. */
	protected void finishGuide() {
		finished = true;
		Logger2.d(TAG, getClass().getSimpleName() + " finished");
	}

	protected void showNextGuide() {
		if (nextGuide != null) {
			nextGuide.switchFunction();
		}
	}

	/** A new hand-over starts. */
	protected void refreshState() {
		finished = false;
	}

	/** Whether a game is installed on the device, so no H5 game needs offering. */
	protected boolean isGameInstalled() {
		for (ApplicationInfo info : LauncherApplication.getInstance().getPackageManager().getInstalledApplications(0)) {
			if (info.category == ApplicationInfo.CATEGORY_GAME) {
				return true;
			}
		}
		return false;
	}

	/** The guide may show now: this hand-over did not finish it and no guide dialog shows. */
	protected boolean isSwitchAllowed() {
		return !finished && !isDialogShowing();
	}

	protected boolean canShowOnLauncher() {
		Launcher launcher = LauncherHolder.getInstance().getLauncher();
		return launcher != null && !launcher.isFinishing() && !launcher.isDestroyed();
	}

	/** The scene's config that covers this hour and day. */
	protected GuideSceneResult findExactScene(List<GameConfigBean> configs, int scene) {
		GuideSceneResult result = new GuideSceneResult();
		if (configs != null) {
			long today = InsertConfigManager.getDayIndex(System.currentTimeMillis());
			for (GameConfigBean config : configs) {
				if (config.pid == scene && isInDays(config, today)
						&& TimeFormat.isInTimeRange(config.getStartTime(), config.getEndTime())) {
					result.isDirect = true;
					result.config = config;
					break;
				}
			}
		}
		return result;
	}

	/** Of the scene's configs for today, the one whose hours start nearest to now. */
	protected GuideSceneResult findNearestScene(List<GameConfigBean> configs, int scene) {
		GuideSceneResult result = new GuideSceneResult();
		if (configs != null) {
			long today = InsertConfigManager.getDayIndex(System.currentTimeMillis());
			Calendar now = Calendar.getInstance();
			String time = now.get(Calendar.HOUR_OF_DAY) + ":" + now.get(Calendar.MINUTE);
			int nearest = Integer.MAX_VALUE;
			for (GameConfigBean config : configs) {
				int distance = Math.abs(TimeFormat.compareTime(config.getStartTime(), time));
				if (config.pid == scene && isInDays(config, today) && distance < nearest) {
					nearest = distance;
					result.config = config;
				}
			}
		}
		return result;
	}

	private static boolean isInDays(GameConfigBean config, long day) {
		return config.showTime <= day && day <= config.loseTime;
	}

	/** Downloads the cover into the image cache. */
	protected void preloadCover(String url) {
		u1427u2071.ˆˎ(LauncherApplication.getInstance()).ˆˎ(url, Long.MAX_VALUE, new u1427u2071.u2bbu2d1_2() {
			@Override
			public void ˆˎ(long costMs) {
				Logger2.d(TAG, "cover preloaded in " + costMs + " ms");
			}

			@Override
			public void ˆˎ(Throwable error) {
				Logger2.d(TAG, "cover preload failed " + error);
			}
		});
	}

	protected boolean isCoverCached(String url) {
		File file = u1427u2071.ˆˎ(LauncherApplication.getInstance()).ˆˎ(url);
		return file != null && file.exists();
	}

	/** A bean that can be played: it has a game URL, a cover and an id (and, with coverCached, its cover is in the cache). */
	protected boolean isBeanValid(InsertDataBean bean, boolean coverCached) {
		return bean != null && !TextUtils.isEmpty(bean.getGameUrl()) && !TextUtils.isEmpty(bean.getCoverUrl())
				&& !TextUtils.isEmpty(bean.getGameId()) && (!coverCached || isCoverCached(bean.getCoverUrl()));
	}
}
