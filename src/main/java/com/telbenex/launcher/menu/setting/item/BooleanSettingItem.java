/*
 * Loads its state once in the constructor and binds it to a KSwitchLinearView row found through
 * the SwitchViewHolder tag. On a tap it updates its value and sends itself to the SubHandler,
 * which writes the value back to SettingsManager. bindView must run before bindListeners, since
 * the listener goes on the holder bound last.
 */
package com.telbenex.launcher.menu.setting.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbenex.launcher.R;
import com.telbenex.launcher.menu.setting.KLinearView;
import com.telbenex.launcher.menu.setting.KSwitchLinearView;
import com.telbenex.launcher.menu.setting.SettingHost;
import com.telbenex.launcher.menu.setting.SettingsManager;
import com.telbenex.launcher.menu.setting.viewholder.SwitchViewHolder;

/**
 * A switch row. Its state is stored in SettingsManager under getKey(); each change is posted to
 * the page's handler with this item as the message's obj.
 */
public class BooleanSettingItem extends SettingItem {
	private final int titleRes;
	private SettingHost.SubHandler subHandler;
	private SwitchViewHolder viewHolder;
	/**
	 * Always a Boolean: first the stored value read at construction, then the Boolean each tap
	 * delivers, which bindView casts back.
	 */
	private Object value;

	public BooleanSettingItem(int titleRes, int typeId) {
		this.titleRes = titleRes;
		this.itemType = typeId;
		this.value = SettingsManager.getInstance().getBoolean(getKey(), false);
	}

	public String getKey() {
		// For example, itemType 5 gives the key setting_5.
		return "setting_" + itemType;
	}

	public Object getValue() {
		return value;
	}

	@Override
	public View createView(SettingHost.SubHandler subHandler, LayoutInflater inflater,
			ViewGroup parent, View view) {
		View rowView = inflater.inflate(R.layout.item_setting_switch, parent, false);
		viewHolder = new SwitchViewHolder();
		viewHolder.switchView = (KSwitchLinearView) rowView.findViewById(R.id.switch_view);
		viewHolder.separator = rowView.findViewById(R.id.switch_separator1);
		rowView.setTag(viewHolder);
		bindView(subHandler, rowView);
		return rowView;
	}

	@Override
	public void bindView(SettingHost.SubHandler subHandler, View view) {
		this.subHandler = subHandler;
		viewHolder = (SwitchViewHolder) view.getTag();
		viewHolder.switchView.setTitle(titleRes);
		viewHolder.switchView.setChecked((Boolean) value);
	}

	@Override
	public void bindListeners() {
		viewHolder.switchView.setOnKViewChangeListener(new KSwitchLinearView.ViewChangeListener() {
			@Override
			public void onViewChanged(KLinearView view, Object newValue, boolean[] actionInfo) {
				value = newValue;
				if (subHandler != null) {
					// The message's what is the item type and its obj is this item.
					subHandler.obtainMessage(itemType, BooleanSettingItem.this).sendToTarget();
				}
			}
		});
	}
}
