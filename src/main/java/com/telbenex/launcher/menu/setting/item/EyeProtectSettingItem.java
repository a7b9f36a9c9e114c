/*
 * Builds one night-shift row from its action and turns each user change into a message for the
 * handler given to createView. Every listener first stores the new value in switchValue,
 * durationValue or alpha and only then posts, so the page's handler can read it back through the
 * EyeProtectItem getters while handling the message. Time rows keep their view so that
 * setDisplayTime can rewrite the subtitle once the page has a new time.
 */
package com.telbenex.launcher.menu.setting.item;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.telbenex.launcher.eyeprotect.EyeProtectItem;
import com.telbenex.launcher.eyeprotect.EyeProtectPrefs;
import com.telbenex.launcher.menu.setting.KLinearView;
import com.telbenex.launcher.menu.setting.KSwitchLinearView;
import com.telbenex.launcher.menu.setting.SettingHost;

/**
 * A row of the night-shift page, by its action: the on/off switch, the intensity bar, the schedule
 * switch or a start/end time. Each change is posted to the page's handler with this item as obj.
 */
public class EyeProtectSettingItem extends SettingItem implements EyeProtectItem {
	private final ItemAction action;
	private final int titleRes;
	private final int pickerIndex;
	/**
	 * Holds the value the main switch's listener last gave; it stays null until the user first
	 * flips it.
	 */
	private Object switchValue;
	/**
	 * Holds the value the schedule switch's listener last gave; it stays null until the user first
	 * flips it.
	 */
	private Object durationValue;
	/**
	 * Holds the last bar position the user dragged to, 0 until then; it is not loaded from the
	 * stored intensity.
	 */
	private int alpha;
	/**
	 * Set only by the time-row branch, and replaced each time a new time row is made; until then
	 * setDisplayTime does nothing.
	 */
	private KLinearView timeRow;

	public EyeProtectSettingItem(ItemAction action, int titleRes, int pickerIndex) {
		this.action = action;
		this.titleRes = titleRes;
		this.pickerIndex = pickerIndex;
	}

	@Override
	public View createView(SettingHost.SubHandler subHandler, LayoutInflater inflater, ViewGroup parent, View view) {
		// SubHandler is passed as the Handler, so the clicks go to the page's sub-handler; the
		// inflater only lends its context, and parent and the old view are ignored, so a new row
		// is built each time.
		return createView(subHandler, inflater.getContext());
	}

	/** A new row showing the stored state. */
	public View createView(final Handler handler, Context context) {
		EyeProtectPrefs prefs = EyeProtectPrefs.getInstance();
		switch (action) {
			case CLICK_KSWITCH:
			case CLICK_DURATION_TIME: {
				KSwitchLinearView row = new KSwitchLinearView(context);
				row.setTitle(titleRes);
				// The same switch view serves both actions; the schedule row shows the schedule
				// flag rather than the main switch.
				row.setChecked(action == ItemAction.CLICK_KSWITCH ? prefs.isEnabled() : prefs.isScheduleEnabled());
				row.setOnKViewChangeListener(new KSwitchLinearView.ViewChangeListener() {
					@Override
					public void onViewChanged(KLinearView view, Object value, boolean[] actionInfo) {
						if (action == ItemAction.CLICK_KSWITCH) {
							switchValue = value;
						} else {
							durationValue = value;
						}
						post(handler);
					}
				});
				return row;
			}
			case ADJUST_COLOR_ALPHA_VALUE: {
				LinearLayout row = new LinearLayout(context);
				row.setOrientation(LinearLayout.VERTICAL);
				KLinearView title = new KLinearView(context);
				title.setTitle(titleRes);
				SeekBar seekBar = new SeekBar(context);
				// The bar runs 0 to 255, the same range as the stored intensity it starts from.
				seekBar.setMax(255);
				seekBar.setProgress(prefs.getProtectAlpha());
				seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						// Only drags by the user are reported, so moving the bar from code never
						// posts a change.
						if (fromUser) {
							alpha = progress;
							post(handler);
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});
				row.addView(title);
				row.addView(seekBar);
				return row;
			}
			// Every action other than the three above gets a tappable time row; a tap posts the
			// item, and the page then shows the picker.
			default: {
				timeRow = new KLinearView(context);
				timeRow.setTitle(titleRes);
				// pickerIndex 0 shows the start time; any other index shows the end time.
				timeRow.setSubTitle(pickerIndex == 0 ? prefs.getStartTime() : prefs.getEndTime());
				timeRow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						post(handler);
					}
				});
				return timeRow;
			}
		}
	}

	private void post(Handler handler) {
		// what is always 0; the receiver tells rows apart by getActionType and getPickerIndex on
		// the obj.
		handler.obtainMessage(0, this).sendToTarget();
	}

	@Override
	public ItemAction getActionType() {
		return action;
	}

	@Override
	public int getAlpha() {
		return alpha;
	}

	@Override
	public Object getSwitchValue() {
		return switchValue;
	}

	@Override
	public Object getDurationValue() {
		return durationValue;
	}

	@Override
	public int getPickerIndex() {
		return pickerIndex;
	}

	@Override
	public void setDisplayTime(String time) {
		if (timeRow != null) {
			timeRow.setSubTitle(time);
		}
	}
}
