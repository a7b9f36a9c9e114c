package com.telbenex.launcher.theme.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.LauncherObject3dWidgetHostView;
import com.telbenex.launcher.R;
import com.telbenex.launcher.WidgetInfo;
import com.telbenex.launcher.customitem.view.SourceActivity;
import com.telbenex.launcher.customui.reminderview.ReminderManager;
import com.telbenex.launcher.weather.FlipState;
import com.telbenex.launcher.weather.OrderedItem;
import com.telbenex.launcher.weather.ReminderData;
import com.telbenex.launcher.weather.WeatherActivity;
import com.telbenex.launcher.weather.WeatherControl;
import com.telbenex.launcher.weather.WeatherDisplay;
import com.telbenex.launcher.weather.WeatherReminderMsgCenter;
import com.telbenex.launcher.weather.controller.WeatherReverseManager;

/**
 * Hosts a theme's 3D weather widget on the home screen: it feeds the widget the weather of its
 * WeatherControl, opens the weather screens for its taps, carries out the flips the flip policy
 * asks for and shows the greetings as the widget's reminder bubble.
 */
public class WeatherWidget3DHostView extends LauncherObject3dWidgetHostView
		implements WeatherDisplay, ThemeWidgetBase.ClickListener {
	private final ThemeWidgetBase widget;
	private WeatherControl weatherControl;

	public WeatherWidget3DHostView(Context context, WidgetInfo info, ThemeWidgetBase widget) {
		super(context);
		setTag(info);
		this.widget = widget;
		widget.init(context, this);
		weatherControl = new WeatherControl(this);
		weatherControl.registerScreenReceiver();
		weatherControl.startLoading(false);
		WeatherReminderMsgCenter.getInstance().addListener(this);
		Launcher launcher = LauncherHolder.getInstance().getLauncher();
		if (launcher != null) {
			launcher.getWindchimeEvents().addListener(WeatherReverseManager.getInstance());
		}
	}

	public ThemeWidgetBase getWidget() {
		return widget;
	}

	/** 0 while the front shows, 1 while the back shows. */
	public int getCurrentSide() {
		return widget.isFacingFront() ? 0 : 1;
	}

	/** The side a flip goes to: the back while the front shows. */
	public boolean isShowingBack() {
		return widget.isFacingFront();
	}

	public void setBackType(String backType) {
		WeatherReverseManager.getInstance().setReverseType(backType);
	}

	public void showBackType(String backType) {
		WeatherReverseManager.getInstance().setReverseType(backType);
		widget.onRefresh();
	}

	/** Carries out the flip the policy decided. */
	public void refreshContent() {
		widget.overturnOnClick(true);
	}

	@Override
	public void onWeatherLoaded(FlipState state) {
		widget.onWeatherDataChanged(state);
	}

	@Override
	public void onWeatherRequestFailed() {
		widget.onWeatherError(getContext().getString(R.string.weather_widget_refresh));
	}

	@Override
	public void onResume() {
		widget.onResume();
	}

	/** A greeting (type 64 and up) shows as the bubble, and is written to the day's history. */
	@Override
	public void onReminderShow(OrderedItem reminder) {
		ReminderManager.getInstance().show(reminder);
		if (reminder instanceof ReminderData && ((ReminderData) reminder).type >= 64) {
			ReminderData greeting = (ReminderData) reminder;
			String history = CommonPrefs.getInstance().getGreetingHistory();
			CommonPrefs.getInstance().setGreetingHistory((TextUtils.isEmpty(history) ? "" : history + ",")
					+ System.currentTimeMillis());
			CommonPrefs.getInstance().setNoticeIndex(greeting.type, greeting.priority2 + 1);
		}
	}

	@Override
	public void onWeatherClick() {
		Class<?> screen = TextUtils.isEmpty(weatherControl.getCityName()) ? SourceActivity.class : WeatherActivity.class;
		getContext().startActivity(new Intent(getContext(), screen).putExtra("source_from", 4)
				.putExtra("come_source", "0").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	public void onTimeClick() {
	}

	@Override
	public void onDateClick() {
	}

	@Override
	public void onAddressClick() {
		getContext().startActivity(new Intent(getContext(), SourceActivity.class).putExtra("come_source", "0")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	public void onSettingsClick() {
		onAddressClick();
	}

	@Override
	public void onRelease() {
		weatherControl.destroy();
		WeatherReminderMsgCenter.getInstance().removeListener(this);
		Launcher launcher = LauncherHolder.getInstance().getLauncher();
		if (launcher != null) {
			launcher.getWindchimeEvents().removeListener(WeatherReverseManager.getInstance());
		}
		widget.destroy();
	}
}
