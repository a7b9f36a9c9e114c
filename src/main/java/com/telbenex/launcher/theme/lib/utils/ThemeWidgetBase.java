package com.telbenex.launcher.theme.lib.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.cmcm.gl.engine.c3dengine.Engine3D;
import com.cmcm.gl.engine.c3dengine.objects.ObjectGroup;
import com.telbenex.launcher.weather.FlipState;

/**
 * A theme's 3D widget. Its host gives it the context and a click listener, then calls
 * onInitWidget; invalidate() has the engine call onDrawStart for the next frame.
 */
public abstract class ThemeWidgetBase extends ObjectGroup {

	/** What the host does for taps on the widget's parts. */
	public interface ClickListener {
		void onWeatherClick();

		void onTimeClick();

		void onDateClick();

		void onAddressClick();

		void onSettingsClick();
	}

	protected Context context;
	protected Typeface typeface;
	protected ClickListener clickListener;

	public ThemeWidgetBase(Typeface typeface) {
		this.typeface = typeface;
	}

	public void init(Context context, ClickListener clickListener) {
		this.context = context;
		this.clickListener = clickListener;
		onInitWidget();
	}

	public void invalidate() {
		Engine3D.getInstance().post(new Runnable() {
			@Override
			public void run() {
				onDrawStart();
			}
		});
	}

	public void destroy() {
		clickListener = null;
	}

	public boolean isFacingFront() {
		return true;
	}

	public void onResume() {
	}

	public void onSizeChange(float width, float height) {
	}

	protected void onInitWidget() {
	}

	public void onDrawStart() {
	}

	public void onRefresh() {
	}

	public void onRedraw() {
	}

	public void onWeatherError(String message) {
	}

	public void onWeatherDataChanged(FlipState weather) {
	}

	public void overturnOnClick(boolean flipToTheRight) {
	}
}
