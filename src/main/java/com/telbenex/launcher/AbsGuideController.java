package com.telbenex.launcher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.eyeprotect.util.TimeFormat;

/**
 * A floating guide the launcher shows over its screen within the guide's hours: its data is loaded
 * first, and its view is added once the load succeeded. A click (handleClick) takes it away.
 */
public abstract class AbsGuideController {
	/** The result of a load: status 0 is a failure. */
	public interface GuideCallback {
		void onResult(String key, int status, Object data);
	}

	/** One game a guide offers. */
	public static class GameConfig {
		public String id;
		public String gameUrl;
		public String gifUrl;
		public String iconUrl;
		public String description;
	}

	protected View guideView;
	// Where the guide sits over the screen: 1 at the top, 2 at the bottom.
	protected int location = 1;

	private final String type;
	private ViewGroup host;

	protected AbsGuideController(String type) {
		this.type = type;
	}

	protected abstract int getCloudType();

	protected abstract void initView(Context context);

	protected abstract String getStartTime();

	protected abstract String getEndTime();

	protected abstract boolean isOneTime();

	protected abstract boolean canShow();

	protected abstract void loadData(int position, long time, GuideCallback callback);

	public abstract String getKey();

	public abstract int getPriority();

	public abstract void release();

	/** Shows the guide in host when it is within its hours and allowed; nothing while it shows. */
	public void show(ViewGroup host) {
		if (this.host != null || !TimeFormat.isInTimeRange(getStartTime(), getEndTime()) || !canShow()) {
			return;
		}
		this.host = host;
		final int position = host.getChildCount();
		loadData(position, System.currentTimeMillis(), new GuideCallback() {
			@Override
			public void onResult(String key, int status, Object data) {
				if (status == 0) {
					onLoadFailed(position);
				} else {
					onLoadSuccess(position);
				}
			}
		});
	}

	protected void onLoadSuccess(int position) {
		if (host == null) {
			return;
		}
		initView(host.getContext());
		if (guideView == null) {
			host = null;
			return;
		}
		host.addView(guideView, Math.min(position, host.getChildCount()));
		CommonPrefs.getInstance().setShowTime(System.currentTimeMillis(), type);
	}

	protected void onLoadFailed(int position) {
		host = null;
	}

	/** Reports the click (2 is the close button) and takes the guide away. */
	protected void handleClick(int clickType) {
		UserBehaviorReporter.getInstance().report(false, "launcher_guide_click", "type", type, "key", getKey(),
				"click", String.valueOf(clickType));
		hide();
	}

	/** Takes the guide away. */
	public void hide() {
		if (host != null && guideView != null) {
			host.removeView(guideView);
		}
		host = null;
		release();
	}
}
