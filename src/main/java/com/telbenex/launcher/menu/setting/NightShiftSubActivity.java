/*
 * Settings screen for eye protection. onCreate reads the "key" and "from" extras, shows the
 * provider's EyeProtectSettingItem entries through an adapter that is given a SubHandler, and
 * registers a receiver that stores on/off broadcasts and redraws the list. List rows post messages
 * to SubHandler, which dispatches on the item's action type to toggle protection, start or cancel
 * the schedule, apply alpha or open a time picker. onResume syncs stored state with
 * EyeProtectManager and may send the intro-show event, which hasReported limits to once per
 * instance, shared with onDialogClosed. Lifecycle steps also send usage events through
 * UserBehaviorReporter.
 */
package com.telbenex.launcher.menu.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ListView;

import com.cmcm.launcher.utils.LauncherLogs.Logger2;
import com.telbenex.business.sdk.GameDialogHost;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.app.CustomActivity;
import com.telbenex.launcher.eyeprotect.AdListener2;
import com.telbenex.launcher.eyeprotect.EyeProtectFlags;
import com.telbenex.launcher.eyeprotect.EyeProtectItem;
import com.telbenex.launcher.eyeprotect.EyeProtectItem.ItemAction;
import com.telbenex.launcher.eyeprotect.EyeProtectManager;
import com.telbenex.launcher.eyeprotect.EyeProtectPrefs;
import com.telbenex.launcher.eyeprotect.EyeProtectTimeDialog;
import com.telbenex.launcher.eyeprotect.util.TimeFormat;
import com.telbenex.launcher.menu.setting.provider.ISubSettingProvider;
import com.telbenex.launcher.menu.setting.provider.SubSettingProviderFactory;
import com.telbenex.launcher.menu.setting.item.EyeProtectSettingItem;
import com.telbenex.launcher.menu.setting.item.SettingItem;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class NightShiftSubActivity extends CustomActivity implements
    GameDialogHost.GameDialogListener, KSwitchLinearView.ViewChangeListener,
    KTitle.OnBackListener {

  private String settingKey;
  private ISubSettingProvider settingProvider;
  private int fromSource;

  /**
   * Static, so shared by all instances; this file only sets it, to 2, when the duration switch is
   * opened while protection is off.
   */
  public static int scheduleMode = 0;

  private EyeProtectItem eyeProtectItem;

  private SubHandler handler;

  private EyeSettingAdapter adapter;
  private KTitle titleBar;
  private ListView listView;

  private EyeProtectReceiver receiver;
  /**
   * Static flag read in onRestart; when true the setting-show event is sent with source 4 instead
   * of the enabled/disabled code.
   */
  public static boolean isFromIntro = false;
  /**
   * Set in onNewIntent; lets syncEyeProtectState send the intro-show event even on the first
   * resume.
   */
  private boolean newIntentReceived = false;
  /**
   * Guards the intro-show event so onDialogClosed and syncEyeProtectState together send it at most
   * once per instance.
   */
  private boolean hasReported = false;
  /**
   * Incremented after the sync in onResume, so the first resume sees 0 and sends no intro event
   * unless a new intent came.
   */
  private int resumeCount = 0;
  /**
   * Keeps the schedule-off switch event in onRestart to one send per instance.
   */
  private boolean switchTimeReported = false;

  /**
   * Called when the launcher's game dialog closes; sends the intro event at most once (1 enabled,
   * 2 disabled) if the intro is active and not blocked, then always finishes and returns true.
   */
  @Override
  public boolean onDialogClosed(String teritoryFlag) {

    if (NightShiftIntroState.isActive) {
      if (!hasReported && !EyeProtectFlags.isBlocked) {
        hasReported = true;
        reportIntroShow(
            EyeProtectManager.getInstance().isEnabled() ? 1 : 2
        );
      }
    }
    finish();
    return true;
  }

  /**
   * result is 1 when eye protection is on and 2 when it is off, as chosen by both callers.
   */
  public static void reportIntroShow(int result) {
    UserBehaviorReporter.getInstance().report(
        false,
        "launcher_nightshift_intro_show",
        "display", "",
        "click", "",
        "access", result + "",
        "source", ""
    );
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    newIntentReceived = true;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The handler must exist before loadSettingItems, which passes it to the adapter.
    handler = new SubHandler(this);
    // readIntent may call finish or onBackPressed, but onCreate still goes on, so the views and
    // receiver are set up and later released in onDestroy.
    readIntent();
    setContentView(R.layout.activity_setting_sub);

    initViews();
    loadSettingItems();

    Launcher launcher = LauncherHolder.getInstance().getLauncher();
    if (null != launcher) {
      // Registers for onDialogClosed; onDestroy removes the listener again.
      launcher.addGameDialogListener(this);
    }
    receiver = new EyeProtectReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction("eye_protect_on");
    filter.addAction("eye_protect_off");
    // The on/off broadcasts come from the app's own eye-protect process only.
    if (Build.VERSION.SDK_INT >= 33) {
      registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(receiver, filter);
    }
    reportSettingShow(fromSource);
  }


  public static void reportSettingShow(int source) {
    UserBehaviorReporter.getInstance().report(
        false,
        "launcher_nightshift_setting_show",
        "display", "1",
        "source", "" + source
    );
  }

  private void initViews() {
    titleBar = (KTitle) findViewById(R.id.k_title);
    titleBar.setTitle(R.string.cmlocker_eye_protect_category_title);
    titleBar.setonBackListener(this);
    listView = (ListView) findViewById(R.id.lv_setting_sub);
  }

  /**
   * A missing or zero "from" extra finishes the activity; an empty or missing "key" also triggers
   * a back press, so both can fire.
   */
  private void readIntent() {
    Intent i = getIntent();
    if (i != null) {
      settingKey = i.getStringExtra("key");
      fromSource = i.getIntExtra("from", 0);
      if (fromSource == 0) {
        finish();
      }
    }
    if (TextUtils.isEmpty(settingKey)) {
      onBackPressed();
    }
  }

  /**
   * Source code is 4 after the intro, else 3 when enabled and 2 when disabled. For screens opened
   * from source 4, a schedule still off at restart sends one switch event with the formatted
   * current time.
   */
  @Override
  protected void onRestart() {
    super.onRestart();
    if (isFromIntro) {
      reportSettingShow(4);
    } else {
      reportSettingShow(EyeProtectManager.getInstance().isEnabled() ? 3 : 2);
    }

    if (fromSource == 4) {
      if (!EyeProtectPrefs.getInstance().isScheduleEnabled() && !switchTimeReported) {
        switchTimeReported = true;
        UserBehaviorReporter.getInstance().report(false, "launcher_desk_nightshift", "click", "1",
            "switch",
            "0", "switch_time", TimeFormat.format(System.currentTimeMillis()));
      }
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    if (null != handler) {
      // Passing null drops every pending message and callback, so no row action runs after the
      // screen is gone.
      handler.removeCallbacksAndMessages(null);
      handler = null;
    }

    if (null != receiver) {
      unregisterReceiver(receiver);
      adapter = null;
      receiver = null;
    }

    Launcher launcher = LauncherHolder.getInstance().getLauncher();
    if (null != launcher) {
      launcher.removeGameDialogListener(this);
    }
  }

  /**
   * Keeps only EyeProtectSettingItem entries for the adapter; eyeProtectItem ends up as the last
   * of them. If a listed exception is caught, the stack trace is printed and no adapter is set.
   */
  private void loadSettingItems() {
    try {
      settingProvider =
          SubSettingProviderFactory.create(settingKey);
      List<SettingItem> list = settingProvider.getItems();
      List<EyeProtectSettingItem> temp = new ArrayList<>();
      for (SettingItem item: list) {
        if (item instanceof EyeProtectSettingItem) {
          temp.add((EyeProtectSettingItem) item);
          eyeProtectItem = (EyeProtectItem) item;
        }
      }
      adapter = new EyeSettingAdapter(this, handler, temp);
      listView.setAdapter(adapter);
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (NullPointerException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onViewChanged(KLinearView kLinearView, Object o, boolean[] booleans) {

  }

  @Override public void onBackClick() {
    onBackPressed();
  }

  @Override protected void onResume() {
    super.onResume();
    syncEyeProtectState();
    // Redraws rows after the sync, since prefs may have been reset to off.
    adapter.notifyDataSetChanged();
    resumeCount += 1;
  }

  /**
   * Runs only when the list held an eye-protect item. If the manager reports protection off, the
   * stored on flag and schedule flag are both cleared to match. The intro event is sent only when
   * re-resumed or after a new intent, not blocked and not yet sent.
   */
  private void syncEyeProtectState() {
    if (eyeProtectItem != null) {

      final boolean isEnabled = EyeProtectManager.getInstance().isEnabled();
      if (!isEnabled) {
        EyeProtectManager.getInstance().disable();
        EyeProtectPrefs.getInstance().setEyeProtectOn(false);
        EyeProtectPrefs.getInstance().setScheduleEnabled(false);
      }

      if (!hasReported) {
        if (newIntentReceived || resumeCount > 0) {
          if (!EyeProtectFlags.isBlocked) {
            hasReported = true;
            reportIntroShow(
                !isEnabled ? 2 : 1  // 1: 已开启夜语， 2：未开启夜语
            );
          }
        }
      }
    }
  }

  private class EyeProtectReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      // Only stores the on/off flag; the list redraw below runs for either action.
      if ("eye_protect_on".equals(intent.getAction())) {
        EyeProtectPrefs.getInstance().setEyeProtectOn(true);
      } else if ("eye_protect_off".equals(intent.getAction())) {
        EyeProtectPrefs.getInstance().setEyeProtectOn(false);
      }
      adapter.notifyDataSetChanged();
    }

  }

  /**
   * Static and holding only a SoftReference, so pending messages do not keep the activity strongly
   * reachable. Each message's obj is the EyeProtectItem whose action is handled.
   */
  public static class SubHandler extends Handler {

    private final SoftReference<NightShiftSubActivity> activityRef;
    private EyeProtectTimeDialog timeDialog = null;

    public SubHandler() {
      activityRef = null;
    }

    public SubHandler(NightShiftSubActivity activity) {
      activityRef = new SoftReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      // Messages whose obj is not an EyeProtectSettingItem are ignored; the three click actions
      // share handleClickEvent, which branches on the action again.
      if (msg.obj instanceof EyeProtectSettingItem) {
        ItemAction action = getMessageType(msg);
        switch (action) {
          case CLICK_KSWITCH:
            handleClickEvent(msg);
            break;
          case ADJUST_COLOR_ALPHA_VALUE:
            handleAdjustAlpha(msg);
            break;
          case CLICK_DURATION_TIME:
            handleClickEvent(msg);
            break;
          case CLICK_PICKER_TIME:
            handleClickEvent(msg);
            break;
        }
      }
    }

    private ItemAction getMessageType(Message msg) {
      EyeProtectItem item = (EyeProtectItem) msg.obj;
      return item.getActionType();
    }

    private void handleAdjustAlpha(Message msg) {
      EyeProtectItem item = (EyeProtectItem) msg.obj;
      EyeProtectManager.getInstance().applyAlpha(item.getAlpha());
    }

    private void handleClickEvent(Message msg) {
      final EyeProtectItem item = (EyeProtectItem) msg.obj;
      ItemAction action = item.getActionType();
      NightShiftSubActivity activity = activityRef.get();

      // The activity may already be reclaimed through the soft reference; then the click is
      // dropped.
      if (null == activity) {
        return;
      }

      if (action == ItemAction.CLICK_KSWITCH) {
        boolean status = (boolean) item.getSwitchValue();
        EyeProtectManager.getInstance().switchEyeProtect(activityRef.get(), status, activityRef.get().fromSource);
      } else if (action == ItemAction.CLICK_DURATION_TIME) {
        boolean isOpen = (boolean) item.getDurationValue();
        if (EyeProtectManager.getInstance().isEnabled()) {
          Logger2.d("FOTVANTKBXUXEBTCJOPPO", "--点击定时--回调--打开定时还是关闭--" + isOpen);
          EyeProtectPrefs.getInstance().setScheduleEnabled(isOpen);
          if (isOpen) {
            Logger2.d("FOTVANTKBXUXEBTCJOPPO", "--打开了定时");
            EyeProtectManager.getInstance().setEnabled(true);
          } else {
            Logger2.d("FOTVANTKBXUXEBTCJOPPO", "--关闭了定时");
            reportScheduleSet("2", "0",
                EyeProtectPrefs.getInstance().getStartTime(),
                EyeProtectPrefs.getInstance().getEndTime());
            EyeProtectManager.getInstance().cancelSchedule();
          }
        } else {
          if (isOpen) {
            NightShiftSubActivity.scheduleMode = 2;
            EyeProtectManager.getInstance().chooseSchedule(activity, 5);
          }
        }
      } else if (action == ItemAction.CLICK_PICKER_TIME) {
        Logger2.d("FOTVANTKBXUXEBTCJOPPO", "--点击选时间--回调");
        showTimePicker(item, item.getPickerIndex());
      }
    }

    /**
     * Creates the dialog once and reuses it. A non-empty string from the callback becomes the
     * item's display time and calls setEnabled(false); an empty or null one changes nothing.
     */
    public void showTimePicker(final EyeProtectItem item, int pickerIndex) {
      if (null == timeDialog) {
        timeDialog = new EyeProtectTimeDialog();
      }
      timeDialog.show(activityRef.get(), 1, pickerIndex
          ,
          new AdListener2.DialogCallback() {
            @Override
            public void onDialogClosed(String moreActionName) {
              if (!TextUtils.isEmpty(moreActionName)) {
                item.setDisplayTime(moreActionName);
                EyeProtectManager.getInstance().setEnabled(false);
              }
            }
          });
    }
  }

  /**
   * scheOn and change are sent as given; the only caller in this file passes "2" and "0" when the
   * schedule is switched off.
   */
  public static void reportScheduleSet(String scheOn, String change, String startTime,
                                       String endTime) {
    UserBehaviorReporter.getInstance().report(false, "launcher_nightshift_schedule", "click", scheOn,
        "switch", change, "turnon_time", startTime, "turnoff_time", endTime);
  }

}
