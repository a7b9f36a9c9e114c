/*
 * Supplies the pet "more" sub-page: a boolean switch row and a guide row. The guide row keeps the
 * page's sub-handler and, when tapped, sends itself with what set to its own type, 1002.
 */
package com.telbenex.launcher.menu.setting.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbenex.launcher.R;
import com.telbenex.launcher.menu.setting.KLinearView;
import com.telbenex.launcher.menu.setting.SettingHost;
import com.telbenex.launcher.menu.setting.item.BooleanSettingItem;
import com.telbenex.launcher.menu.setting.item.SettingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * "cheetah_pet_more_data": the pet tip switch (type 1000) and the row that opens the pet guide
 * (type 1002).
 */
public class CheetahPetMoreDataProvider implements ISubSettingProvider {

	@Override
	public List<SettingItem> getItems() {
		List<SettingItem> items = new ArrayList<SettingItem>();
		items.add(new BooleanSettingItem(R.string.cheetah_pet_tip_close, 1000));
		items.add(new GuideItem());
		return items;
	}

	@Override
	public int getTitle() {
		return R.string.cheetah_pet_more;
	}

	/** A plain row; a tap posts it to the page's handler. */
	static class GuideItem extends SettingItem {
		private SettingHost.SubHandler subHandler;

		GuideItem() {
			// Set in the constructor because a subclass has no other place to set its type; the
			// same value becomes the message's what.
			itemType = 1002;
		}

		@Override
		public View createView(SettingHost.SubHandler subHandler, LayoutInflater inflater,
				ViewGroup parent, View view) {
			KLinearView row = new KLinearView(inflater.getContext());
			row.setTitle(R.string.cheetah_pet_guide_entry);
			// createView wires the click through bindView, so a new row and a rebound row get the
			// same listener.
			bindView(subHandler, row);
			return row;
		}

		@Override
		public void bindView(SettingHost.SubHandler subHandler, View view) {
			// Stored on the item rather than captured, so a later bindView sends the clicks of
			// every row already wired to the newest handler.
			this.subHandler = subHandler;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The receiver gets the item as obj and 1002 as what.
					GuideItem.this.subHandler.obtainMessage(itemType, GuideItem.this).sendToTarget();
				}
			});
		}
	}
}
