/*
 * Lets the user choose Celsius or Fahrenheit from a single-choice list. With no saved setting, the
 * first open picks the default from the locale and stores it at once. Tapping a row stores the
 * choice, refreshes the launcher theme, notifies settings listeners and sends the row index as a
 * usage event.
 */
package com.telbenex.launcher.menu.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.app.CustomActivity;
import com.telbenex.launcher.model.ChoiceDialogAdapter;
import com.telbenex.theme.ThemeManager;

import java.util.Locale;

public class TemperatureUnitActivity extends CustomActivity implements
    AdapterView.OnItemClickListener, KTitle.OnBackListener {

  private KTitle titleBar;
  private ListView listView;
  private ChoiceDialogAdapter adapter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_choice_new);
    initViews();
    loadUnitChoice();
  }

  private void initViews() {
    listView = (ListView) findViewById(R.id.dialog_choice_list);
    listView.setVerticalScrollBarEnabled(false);
    listView.setOnItemClickListener(this);
    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    titleBar = (KTitle) findViewById(R.id.k_title);
    titleBar.setTitle(R.string.setting_switch_temp_unit);
    titleBar.setonBackListener(this);
  }

  /**
   * Row 0 is Celsius and row 1 Fahrenheit. Only a locale equal to Locale.US picks Fahrenheit, so
   * en_US gives row 1 while plain "en" or es_US gives row 0.
   */
  private void loadUnitChoice() {
    String[] list = new String[]{"°C", "°F"};
    boolean useUS;
    if (!CommonPrefs.getInstance().hasUnitSetting()) {
      Locale localeObj = getResources().getConfiguration().locale;
      if (Locale.US.equals(localeObj)) {
        CommonPrefs.getInstance().setUseFahrenheit(true);
        useUS = true;
      } else {
        CommonPrefs.getInstance().setUseFahrenheit(false);
        useUS = false;
      }
    } else {
      useUS = CommonPrefs.getInstance().isUseFahrenheit();
    }

    adapter = new ChoiceDialogAdapter(this, list, useUS ? 1 : 0);
    listView.setAdapter(adapter);
  }

  /**
   * Position 0 stores Celsius and any other position Fahrenheit; the checked row and adapter
   * selection are updated first so the list redraws at once.
   */
  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    listView.setItemChecked(i, true);
    adapter.setSelection(i);
    adapter.notifyDataSetChanged();
    if (0 == i) {
      CommonPrefs.getInstance().setUseFahrenheit(false);
    } else {
      CommonPrefs.getInstance().setUseFahrenheit(true);
    }
    // The launcher is refreshed once the new unit is stored, so it redraws with it.
    Launcher pL = LauncherHolder.getInstance().getLauncher();
    if (null != pL) {
      ThemeManager.getInstance().refreshLauncher(pL);
    }
    // Listeners are told under the "temperature_unit" key.
    SettingsManager.getInstance().notifyChanged("temperature_unit");
    UserBehaviorReporter.getInstance().report(false, "launcher_setting_search_select", "value", String.valueOf(i));
  }

  /**
   * Back only finishes; each tap has already saved the choice.
   */
  @Override public void onBackClick() {
    finish();
  }
}
