package com.telbenex.launcher;

import android.content.Context;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.widget.GLObject3dView;

/**
 * The home screen's host of a 3D widget: the workspace's lifecycle calls reach the subclass's on*
 * methods; scroll and page calls are hooks a host may override.
 */
public abstract class LauncherObject3dWidgetHostView extends GLView implements WidgetCallback.Listener {
	protected GLObject3dView object3dView;

	public LauncherObject3dWidgetHostView(Context context) {
		super(context);
	}

	public void setObject3dView(GLObject3dView view) {
		object3dView = view;
	}

	public void setCallback(WidgetCallback callback) {
	}

	public void scrollBegin() {
	}

	public void scrollEnd() {
	}

	public void pageSelected() {
	}

	public void detach() {
		onDetachedFromWindow();
	}

	public void resume() {
		onResume();
	}

	public void pause() {
		onPause();
	}

	public void start() {
		onAttachedToWindow();
	}

	public void stop() {
		onHide();
	}

	public void release() {
		onRelease();
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onHide() {
	}

	public void onDestroy() {
	}

	public void onRelease() {
	}

	protected void onAttachedToWindow() {
	}

	protected void onDetachedFromWindow() {
	}

	protected boolean supportsBackground() {
		return false;
	}
}
