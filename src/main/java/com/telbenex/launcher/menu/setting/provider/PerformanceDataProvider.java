/*
 * Backs a settings row with a single switch whose changes go to the shared PerformanceController.
 * createView inflates the row and tags it with a PerformanceViewHolder, and bindView recovers that
 * holder from a reused row. bindListeners, which needs the holder, wires the switch and sets its
 * texts from itemId. On each toggle the new value and the click type are stored here before
 * notifyChanged(this), so the controller reads them back through getValue and getClickType.
 */
package com.telbenex.launcher.menu.setting.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbenex.launcher.R;
import com.telbenex.launcher.eyeprotect.PerformanceController;
import com.telbenex.launcher.menu.setting.KLinearView;
import com.telbenex.launcher.menu.setting.KSwitchLinearView;
import com.telbenex.launcher.menu.setting.SettingHost;
import com.telbenex.launcher.menu.setting.item.SettingItem;
import com.telbenex.launcher.menu.setting.viewholder.PerformanceViewHolder;

public class PerformanceDataProvider extends SettingItem {

	public static enum PerformanceClickType {
		ITEM_TYPE_SWITCH_OPTIMIZE_PLUG_IN_OUT
	}

	public SettingHost.SubHandler subHandler;
	private PerformanceViewHolder viewHolder;
	private PerformanceController controller;
	/**
	 * Last value reported by the switch; it is null until the switch first fires.
	 */
	private Object value;
	private PerformanceClickType clickType;

	public PerformanceDataProvider(int itemId) {
		super();
		this.controller = PerformanceController.getInstance();
		// itemId also chooses the switch texts in bindListeners, which sets texts only for 16 and
		// 22.
		this.itemId = itemId;
	}

	public int getLayoutId() {
		return R.layout.item_performance_title;
	}

	public PerformanceViewHolder getViewHolder() {
		return this.viewHolder;
	}

	public Object getValue() {
		return this.value;
	}

	@Override
	public View createView(SettingHost.SubHandler subHandler, LayoutInflater inflater,
			ViewGroup parent, View view) {
		this.subHandler = subHandler;
		this.viewHolder = new PerformanceViewHolder();
		// Inflates without attaching to parent and ignores the passed-in view, so reuse goes
		// through bindView instead.
		View rowView = inflater.inflate(getLayoutId(), parent,
				false);
		this.viewHolder.rootView = ((LinearLayout) rowView
				.findViewById(R.id.performance_view));
		this.viewHolder.boldDivider = rowView.findViewById(R.id.bold_divide_1);

		this.viewHolder.titleView = ((TextView) rowView
				.findViewById(R.id.switch_title));
		this.viewHolder.separator = rowView
				.findViewById(R.id.switch_separator1);
		// The switch is looked up under the same id that the notification row uses for its
		// status-bar switch.
		this.viewHolder.switchView = ((KSwitchLinearView) rowView
				.findViewById(R.id.setting_show_notification));
		this.viewHolder.perSeparator = rowView
				.findViewById(R.id.switch_per_separator1);
		rowView.setTag(this.viewHolder);
		return rowView;
	}

	@Override
	public void bindView(SettingHost.SubHandler subHandler, View view) {
		this.subHandler = subHandler;
		// The cast assumes the row came from this class's createView.
		this.viewHolder = ((PerformanceViewHolder) view.getTag());
	}

	@Override
	public void bindListeners() {
		this.controller.register(this);
		this.viewHolder.switchView
				.setOnKViewChangeListener(new KSwitchLinearView.ViewChangeListener() {
					@Override
					public void onViewChanged(KLinearView view, Object value,
							boolean[] labelStrings) {
						// Value and click type are stored before notifyChanged, so the controller
						// reads a matching pair.
						PerformanceDataProvider.this.value = value;
						PerformanceDataProvider.this
								.setClickType(PerformanceDataProvider.PerformanceClickType.ITEM_TYPE_SWITCH_OPTIMIZE_PLUG_IN_OUT);
						PerformanceDataProvider.this.controller
								.notifyChanged(PerformanceDataProvider.this);
					}
				});
		// Texts shown depend on which setting item this row represents
		if (16 == itemId) {
			this.viewHolder.switchView
					.setSubTitle(R.string.setting_performance_Optimization_Filling_pullof_the_battery);
		} else if (22 == itemId) {
			this.viewHolder.switchView
					.setTitle(R.string.all_apps_native_ad_switch);
			this.viewHolder.titleView.setText(R.string.all_apps);
		}
	}

	public void setClickType(PerformanceClickType clickType) {
		this.clickType = clickType;
	}

	public PerformanceClickType getClickType() {
		return this.clickType;
	}

}
