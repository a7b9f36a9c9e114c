package com.telbenex.launcher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.cmcm.gl.widget.GLFrameLayout;

/** The GL layer that holds the wallpaper: it draws itself unless wallpapers are disabled. */
public class WallpaperView extends GLFrameLayout {

	public WallpaperView(Context context, AttributeSet attrs) {
		super(context);
	}

	protected void onFinishInflate() {
	}

	/** Lets go of what the wallpaper holds. */
	protected void onRelease() {
	}

	public void draw(Canvas canvas) {
		if (!isWallpaperDisabled()) {
			drawSelf(canvas);
		}
	}

	/** The GL engine stand-in renders nothing, so there is nothing of its own to draw. */
	protected void drawSelf(Canvas canvas) {
	}

	protected boolean isWallpaperDisabled() {
		return false;
	}
}
