/*
 * Opens one settings sub-page. The key extra set by createSettingIntent picks a provider from
 * SubSettingProviderFactory; its title fills the KTitle and its items fill the list through
 * SubSettingAdapter. Switch changes come back as messages to the static SubHandler, which writes
 * them to SettingsManager.
 */
package com.telbenex.launcher.menu.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.telbenex.launcher.R;
import com.telbenex.launcher.app.CustomActivity;
import com.telbenex.launcher.menu.setting.item.BooleanSettingItem;
import com.telbenex.launcher.menu.setting.provider.ISubSettingProvider;
import com.telbenex.launcher.menu.setting.provider.SubSettingProviderFactory;

/**
 * A settings sub-page: the rows of the provider that the "key" extra names.
 */
public class SettingHost extends CustomActivity implements KTitle.OnBackListener {

	private SubHandler handler;

	public static Intent createSettingIntent(Context context, String key) {
		return new Intent(context, SettingHost.class).putExtra("key", key);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_sub);
		KTitle title = (KTitle) findViewById(R.id.k_title);
		title.setonBackListener(this);
		// The handler must exist before the adapter is built, since every row is given it.
		handler = new SubHandler();
		try {
			ISubSettingProvider provider = SubSettingProviderFactory.create(getIntent().getStringExtra("key"));
			title.setTitle(provider.getTitle());
			ListView listView = (ListView) findViewById(R.id.lv_setting_sub);
			listView.setAdapter(new SubSettingAdapter(this, handler, provider.getItems()));
		} catch (Exception e) {
			// No provider for the key: nothing to show.
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending row messages are dropped here, so a change still queued at destroy time is not
		// stored.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onBackClick() {
		onBackPressed();
	}

	/**
	 * Gets each changed row as the message's obj and stores a switch row's new state.
	 */
	public static class SubHandler extends Handler {

		/**
		 * It is made on the main thread in onCreate, so it uses that thread's looper and
		 * handleMessage runs there.
		 */
		public SubHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			// Other message objects are ignored, and the message's what is not read.
			if (msg.obj instanceof BooleanSettingItem) {
				BooleanSettingItem item = (BooleanSettingItem) msg.obj;
				SettingsManager.getInstance().setBoolean(item.getKey(), (Boolean) item.getValue());
			}
		}
	}
}
