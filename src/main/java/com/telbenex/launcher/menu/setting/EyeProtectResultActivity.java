/*
 * Shows a static illustration page after the eye-protection setting is used: a title, instruction
 * labels, a disabled seek bar and a disabled grid of six sample shortcut icons. onCreate inflates
 * the layout, binds views, fills the text and item list, then attaches the adapter and registers
 * with the launcher as a game-dialog listener, which onDestroy removes. Each way of leaving
 * reports a click code: 1 for the got-it button, 2 for the title back arrow, 3 for the system back
 * key, and 4 when a game dialog closes.
 */
package com.telbenex.launcher.menu.setting;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cmcm.launcher.utils.NavBarUtils;
import com.telbenex.business.sdk.GameDialogHost;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.app.CustomActivity;
import com.telbenex.launcher.eyeprotect.EyeProtectManager;
import com.telbenex.launcher.eyeprotect.EyeProtectResultHelper;
import com.telbenex.launcher.ui.ImmersiveUtils;

import java.util.ArrayList;
import java.util.List;

public class EyeProtectResultActivity extends CustomActivity implements View.OnClickListener,GameDialogHost.GameDialogListener,KTitle.OnBackListener {

    private GridView gridView;
    private EyeProtectResultPageAdapter adapter;

    private KTitle title;
    private TextView hintLabel,settingsLink;
    private TextView nightShiftLabel,notificationBarLabel;
    private TextView onOffLabel,intensityLabel;
    private TextView gotItButton;
    private SeekBar intensitySeekBar;
    private View rootLayout;

    private List<ResultItem> items;
    /**
     * Set to 1 only by the title's back arrow so onBackPressed can tell it apart from the hardware
     * back key, which leaves it at 0.
     */
    private int backSource = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_eye_protected_result_page);
        rootLayout = findViewById(R.id.eye_protected_relativelayout);
        NavBarUtils.setupNavBar(this);
        ImmersiveUtils.fitStatusBar(rootLayout);
        ImmersiveUtils.fitNavigationBar(rootLayout);

        // findViews must run before populateContent, which writes to the views it binds, and
        // populateContent must run before the adapter is built because it creates items.
        findViews();
        populateContent();

        adapter = new EyeProtectResultPageAdapter(getApplicationContext(),items);
        gridView.setAdapter(adapter);
        gridView.setGravity(Gravity.CENTER);

        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher != null) {
            launcher.addGameDialogListener((GameDialogHost.GameDialogListener) this);
        }
        reportShow();
    }

    private void findViews() {
        gridView = (GridView)findViewById(R.id.eye_protected_result_page_gridview);
        // The grid and seek bar are disabled so taps and drags on them do nothing on this page.
        gridView.setEnabled(false);
        title = (KTitle)findViewById(R.id.title);
        title.setonBackListener(this);

        hintLabel = (TextView)findViewById(R.id.eye_protected_result_page_hint);
        settingsLink = (TextView)findViewById(R.id.cm_setting);
        nightShiftLabel = (TextView)findViewById(R.id.night_shift);
        onOffLabel = (TextView)findViewById(R.id.on_off);
        intensityLabel = (TextView)findViewById(R.id.intensity);
        notificationBarLabel = (TextView)findViewById(R.id.notification_bar);
        gotItButton = (TextView)findViewById(R.id.got_it);
        gotItButton.setOnClickListener(this);

        intensitySeekBar = (SeekBar)findViewById(R.id.seekbar);
        intensitySeekBar.setEnabled(false);

        // Reports 1 when eye protection is currently enabled and 2 otherwise.
        com.telbenex.launcher.menu.setting.NightShiftSubActivity.reportIntroShow(
                EyeProtectManager.getInstance().isEnabled() ? 1 : 2);
    }

    private void populateContent() {
        title.setTitle(R.string.cmlocker_eye_protect_category_title);
        title.setBackgroundColor(getResources().getColor(R.color.transparent));
        hintLabel.setText(R.string.eye_protected_result_page_prompt);
        settingsLink.setText("1."+getResources().getString(R.string.menu_desktop_settings)+":");
        nightShiftLabel.setText(R.string.cmlocker_eye_protect_category_title);
        onOffLabel.setText(R.string.cmlocker_eye_protect_on_off);
        intensityLabel.setText(R.string.cmlocker_eye_protect_intensity);
        notificationBarLabel.setText(R.string.eye_protected_result_page_Notification_Bar);
        gotItButton.setText(getResources().getString(R.string.hideapp_guide_btn_ok)
                +"!");

        // Icons and names are index-aligned parallel arrays; the loop walks iconRes, so nameRes
        // needs at least as many entries, and both currently hold six.
        int[] iconRes = new int[]{
                R.drawable.shortcutbar_torch,
                R.drawable.ic_night_shift_notification_green,
                R.drawable.shortcutbar_wifi,
                R.drawable.ic_battery_empty,
                R.drawable.eye_protected_switch_booster,
                R.drawable.shortcutbar_more
        };

        int[] nameRes = new int[]{
                R.string.startup_flashlight,
                R.string.cmlocker_eye_protect_category_title,
                R.string.shortcutbar_entry4,
                R.string.shortcutbar_entry7,
                R.string.shortcutbar_entry6,
                R.string.shortcutbar_entry5,
        };

        items = new ArrayList<ResultItem>();
        for(int i = 0; i < iconRes.length; i++) {
            ResultItem item = new ResultItem();
            item.setIconRes(iconRes[i]);
            item.setNameRes(nameRes[i]);
            items.add(item);
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes the activity first; the leave callback and the report
        // follow, with code 2 when backSource was set by the title arrow and 3 for the system back
        // key.
        super.onBackPressed();
        EyeProtectResultHelper.onLeaveResultPage(LauncherApplication.getInstance());
        if(backSource == 0) {
            reportClick("3");
        }else {
            reportClick("2");
        }
    }

    @Override
    public void onBackClick() {
        // Marking the source before delegating lets the shared back path report code 2 instead of
        // 3.
        backSource = 1;
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Only the got-it button uses this listener, so every click counts as "1". It closes the
        // page.
        reportClick("1");
        EyeProtectResultHelper.onLeaveResultPage(LauncherApplication.getInstance());
        finish();
    }


    private void reportShow() {
        UserBehaviorReporter.getInstance().report(false,"launcher_nightshift_resultpage_show","display","1");
    }

    private void reportClick(String type) {
        UserBehaviorReporter.getInstance().report(false,"launcher_nightshift_resultpage_click","click",type);
    }

    @Override
    public boolean onDialogClosed(String s) {
        // Reports code 4 and returns false; the page itself is not closed here.
        reportClick("4");
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher != null) {
            launcher.removeGameDialogListener(this);
        }
        // Calls NightShiftSubActivity.reportSettingShow with 5 on every destruction, whichever way
        // the page was left.
        com.telbenex.launcher.menu.setting.NightShiftSubActivity.reportSettingShow(5);
    }
}
