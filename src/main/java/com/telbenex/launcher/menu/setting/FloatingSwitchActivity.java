/*
 * Hosts one switch for the floating notices: its initial state comes from CommonPrefs, and each
 * toggle goes through applyNoticeState, which saves the choice, reports it and shows or hides the
 * eye_protect and game notices on the running launcher.
 */
package com.telbenex.launcher.menu.setting;

import android.os.Bundle;

import com.cmcm.launcher.utils.LauncherLogs;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.app.CustomActivity;

public class FloatingSwitchActivity extends CustomActivity implements KTitle.OnBackListener{
    private KTitle title;
    private KSwitchLinearView switchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floating_switch);
        findViews();
    }

    private void findViews() {
        title = (KTitle)findViewById(R.id.k_title);
        switchView = (KSwitchLinearView)findViewById(R.id.switch_view);

        title.setTitle(R.string.setting_float_notice);
        title.setonBackListener(this);

        switchView.setTitle(R.string.setting_float_notice_switch);
        switchView.setChecked(CommonPrefs.getInstance().isFloatingNoticeEnabled());
        switchView.setOnKViewChangeListener(new KSwitchLinearView.ViewChangeListener() {
            @Override
            public void onViewChanged(KLinearView view, Object viewExtendData,
                                            boolean[] actionInfo) {
                // viewExtendData is unboxed as a Boolean and taken as the requested notice state;
                // a non-Boolean value would throw ClassCastException.
                final boolean flag = (Boolean)viewExtendData;
                applyNoticeState(flag);
            }
        });
    }


    @Override
    public void onBackClick() {
        onBackPressed();
    }

    protected void applyNoticeState(boolean showNotice) {
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        // Without a live, ready launcher the method returns before writing the preference or
        // reporting, so nothing is changed.
        if (launcher == null || launcher.isDestroyed() || !launcher.isReady()) {
            // 这种情况下不处理
            LauncherLogs.d("checkGuide",
                    "checkGuide launcher \u5df2\u9500\u6bc1\u6216\u8005\u6b63\u5728\u542f\u52a8");
            return;
        }

        CommonPrefs.getInstance().setFloatingNoticeEnabled(showNotice);
        // The reported value is inverted relative to the flag: "0" means notices turned on, "1"
        // means turned off.
        reportValue(showNotice ? "0" : "1");

        if (showNotice) {
            launcher.showNotice("eye_protect");
            launcher.showNotice("game");
        } else {
            if (launcher != null && launcher.noticeController != null) {
                // Puts the notice controller, when present, into state 5 before both notices are
                // hidden.
                launcher.noticeController.setState(5);
            }
            launcher.hideNotice("eye_protect");
            launcher.hideNotice("game");
        }
    }


    private void reportValue(String value) {
        UserBehaviorReporter.getInstance().report(false,"launcher_setting_floating_notice","value",value);
    }
}
