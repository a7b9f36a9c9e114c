/*
 * Builds the main settings list in initView as one KLinearView row per entry, and each row starts
 * its own activity on tap. onResume then fills the subtitles of the last three rows from
 * EyeProtectManager and CommonPrefs. initView must run before onResume, since those row fields are
 * set only there. The presenter is held between attachPresenter and detachPresenter.
 */
package com.telbenex.launcher.menu.setting;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.R;
import com.telbenex.launcher.eyeprotect.EyeProtectManager;
import com.telbenex.launcher.menu.setting.provider.SubSettingProviderFactory;

/**
 * The main settings list: a row per settings sub-page, then night shift, the temperature unit and
 * the floating notice, each showing its current value.
 */
public class SettingsView implements SettingsViewContract, KTitle.OnBackListener {
	/**
	 * The order here is the row order. Each key names a provider for the row's title and is also
	 * passed to SettingHost as its key extra.
	 */
	private static final String[] SUB_PAGE_KEYS = {"other_setting_data", "display_setting_data",
			"charge_master_setting_data", "newfolder_setting_data"};

	private final SettingsActivity activity;
	private SettingsPresenter presenter;
	private KLinearView nightShiftRow;
	private KLinearView temperatureRow;
	private KLinearView floatingNoticeRow;

	public SettingsView(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void initView() {
		activity.setContentView(R.layout.activity_settings);
		KTitle title = (KTitle) activity.findViewById(R.id.k_title);
		title.setTitle(R.string.menu_desktop_settings);
		title.setonBackListener(this);
		LinearLayout list = (LinearLayout) activity.findViewById(R.id.settings_list);
		for (String key : SUB_PAGE_KEYS) {
			try {
				// A key whose provider fails has its stack trace printed and its row left out; the
				// rows after it still follow.
				addRow(list, SubSettingProviderFactory.create(key).getTitle(), SettingHost.createSettingIntent(activity, key));
			} catch (Exception e) {
				com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
			}
		}
		// The three rows kept in fields are the ones whose subtitles onResume refreshes.
		nightShiftRow = addRow(list, R.string.cmlocker_eye_protect_category_title,
				new Intent(activity, NightShiftSubActivity.class).putExtra("key", "eye_protect_setting_data").putExtra("from", 1));
		temperatureRow = addRow(list, R.string.setting_switch_temp_unit, new Intent(activity, TemperatureUnitActivity.class));
		floatingNoticeRow = addRow(list, R.string.setting_float_notice, new Intent(activity, FloatingSwitchActivity.class));
	}

	private KLinearView addRow(LinearLayout list, int titleRes, final Intent intent) {
		// The row is built without attributes, so it has no title until setTitle below.
		KLinearView row = new KLinearView(activity);
		row.setTitle(titleRes);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same Intent object is started on every tap of this row.
				activity.startActivity(intent);
			}
		});
		list.addView(row);
		return row;
	}

	@Override
	public void attachPresenter(SettingsPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void detachPresenter(SettingsPresenter presenter) {
		// Only the presenter held now is cleared, so detaching an older one leaves a newer one
		// attached.
		if (this.presenter == presenter) {
			this.presenter = null;
		}
	}

	@Override
	public void onResume() {
		nightShiftRow.setSubTitle(EyeProtectManager.getInstance().isEnabled() ? R.string.setting_on : R.string.setting_off);
		// Temperature shows a unit symbol, while the other two rows show on or off strings.
		temperatureRow.setSubTitle(CommonPrefs.getInstance().isUseFahrenheit() ? "°F" : "°C");
		floatingNoticeRow.setSubTitle(CommonPrefs.getInstance().isFloatingNoticeEnabled() ? R.string.setting_on : R.string.setting_off);
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onBackClick() {
		activity.finish();
	}
}
