/*
 * Backs a settings row holding two switches, one for showing notifications in the status bar and
 * one for push notifications, and forwards each toggle to the shared NotificationController.
 * createView inflates the row and tags it with a NotificationViewHolder, and bindView recovers
 * that holder from a reused row. bindListeners must run after one of them, because it dereferences
 * the holder. Each toggle stores the switch's value and which switch fired, then calls
 * notifyChanged(this), so the controller can tell the two switches apart through getValue and
 * getClickType.
 */
package com.telbenex.launcher.menu.setting.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbenex.launcher.R;
import com.telbenex.launcher.eyeprotect.NotificationController;
import com.telbenex.launcher.menu.setting.KLinearView;
import com.telbenex.launcher.menu.setting.KSwitchLinearView;
import com.telbenex.launcher.menu.setting.SettingHost;
import com.telbenex.launcher.menu.setting.item.SettingItem;
import com.telbenex.launcher.menu.setting.viewholder.NotificationViewHolder;

public class NotificationSwitchData extends SettingItem {

	/**
	 * Tells the controller which of the row's two switches produced the latest value.
	 */
	public static enum NotificationClickType {
		ITEM_TYPE_SWITCH_SHOW_STATUS_BAR, ITEM_TYPE_SWITCH_PUSH_NOTIFICATION
	}

	public SettingHost.SubHandler subHandler;
	private NotificationViewHolder viewHolder;
	private NotificationController controller;
	/**
	 * Last value reported by either switch; it is meaningful only together with clickType, and it
	 * is null until a switch fires.
	 */
	private Object value;
	private NotificationClickType clickType;

	public NotificationSwitchData(int itemId) {
		super();
		this.controller = NotificationController.getInstance();
		// Item type 3 is fixed here rather than passed in, so every instance reports the same type
		// whatever its itemId.
		this.itemType = 3;
		this.itemId = itemId;
	}

	public NotificationViewHolder getViewHolder() {
		return this.viewHolder;
	}

	public Object getValue() {
		return this.value;
	}

	public int getLayoutId() {
		return R.layout.item_notification_setting_separator_title;
	}

	@Override
	public View createView(SettingHost.SubHandler subHandler, LayoutInflater inflater,
			ViewGroup parent, View view) {
		this.subHandler = subHandler;
		this.viewHolder = new NotificationViewHolder();
		// Always inflates a new row without attaching it to parent and ignores the passed-in view,
		// so reuse goes through bindView instead.
		View rowView = inflater.inflate(getLayoutId(), parent,
				false);
		this.viewHolder.rootView = ((LinearLayout) rowView.findViewById(R.id.noti_view));
		this.viewHolder.boldDivider = rowView.findViewById(R.id.bold_divide_1);
		this.viewHolder.titleView = (TextView) rowView
				.findViewById(R.id.switch_title);
		this.viewHolder.separator = rowView
				.findViewById(R.id.switch_separator1);
		this.viewHolder.showStatusBarSwitch = (KSwitchLinearView) rowView
				.findViewById(R.id.setting_show_notification);
		this.viewHolder.bottomSeparator = rowView
				.findViewById(R.id.switch_show_notification_separator);
		this.viewHolder.pushSwitch = (KSwitchLinearView) rowView
				.findViewById(R.id.setting_show_push_notification);
		rowView.setTag(this.viewHolder);
		return rowView;
	}

	@Override
	public void bindView(SettingHost.SubHandler subHandler, View view) {
		this.subHandler = subHandler;
		// The cast assumes the row was built by this class's createView; a row carrying another
		// kind of tag throws ClassCastException.
		this.viewHolder = ((NotificationViewHolder) view.getTag());
	}

	@Override
	public void bindListeners() {
		// Registers with the controller on every call, and the holder must already be set or the
		// listener setup below throws NullPointerException.
		this.controller.register(this);
		this.viewHolder.showStatusBarSwitch
				.setOnKViewChangeListener(new KSwitchLinearView.ViewChangeListener() {

					@Override
					public void onViewChanged(KLinearView view, Object value,
							boolean[] labelStrings) {
						// Value and click type are set before notifyChanged, so the controller
						// reads back a matching pair.
						NotificationSwitchData.this.value = value;
						NotificationSwitchData.this
								.setClickType(NotificationSwitchData.NotificationClickType.ITEM_TYPE_SWITCH_SHOW_STATUS_BAR);
						NotificationSwitchData.this.controller
								.notifyChanged(NotificationSwitchData.this);
					}
				});

		this.viewHolder.pushSwitch
				.setOnKViewChangeListener(new KSwitchLinearView.ViewChangeListener() {

					@Override
					public void onViewChanged(KLinearView view, Object value,
							boolean[] labelStrings) {
						NotificationSwitchData.this.value = value;
						NotificationSwitchData.this
								.setClickType(NotificationSwitchData.NotificationClickType.ITEM_TYPE_SWITCH_PUSH_NOTIFICATION);
						NotificationSwitchData.this.controller
								.notifyChanged(NotificationSwitchData.this);
					}
				});
	}

	public void setClickType(NotificationClickType clickType) {
		this.clickType = clickType;
	}

	public NotificationClickType getClickType() {
		return this.clickType;
	}
}
