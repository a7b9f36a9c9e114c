/*
 * Keeps a full-screen overlay view in a system window that ignores touches, and fades it in or out
 * to apply the eye-protection tint. Each start intent first makes sure the overlay exists and is
 * attached, showing it at once if the stored preference says the mode is on. It then dispatches on
 * the integer "mode" extra to turn the mode on or off, adjust the tint strength, show or clear a
 * guide highlight, handle a scheduled alarm, or toggle the mode after a click. The enabled flag
 * and permission handling live in EyeProtectPrefs and EyeProtectManager. Turning on or off also
 * broadcasts to the shortcut bar while it is shown and reports a usage event.
 */
package com.telbenex.launcher.eyeprotect;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.cmcm.launcher.utils.LauncherLogs.Logger2;
import com.cmcm.launcher.utils.WindowUtils;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.notification.shortcutbar.ShortcutBarState;
import com.telbenex.launcher.eyeprotect.util.TimeFormat;

/**
 * 护眼模式service
 */
public class EyeProtectService extends Service {

    /**
     * Obtained in onCreate; buildLayoutParams and adding or removing the overlay all use it, so
     * none of them may run before onCreate.
     */
    private WindowManager windowManager;
    // The view to fade in/fade out
    private EyeProtectView coverView;
    /**
     * The single running fade. Both fadeIn and fadeOut cancel it first, so two fades never run at
     * once on the overlay.
     */
    private ObjectAnimator animator;

    public static String closeMoment = "close_moment"; // 关闭时刻

    /**
     * Last guide rectangle received by showHighlight, in the overlay view's pixels; each part is 0
     * when its extra is missing.
     */
    private int guideX;
    private int guideY;
    private int guideWidth;
    private int guideHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.d("EyeDefendModel", "received command");
        // The view is built or re-attached when it does not exist or has no parent, for example
        // after an earlier add failed. startIfEnabled then restores the visible state from the
        // stored preference.
        if ((coverView == null) || coverView.getParent() == null) {
            Logger2.d("EyeDefendModel", "FPVFCRPWTYHKNEFUIK init service");
            initCoverView();
            startIfEnabled();
        }

        try {
            // 判断打开方式
            int from = intent.getIntExtra("from", -1);
            if (intent.hasExtra("mode")) {
                int cmd = intent.getIntExtra("mode", 0);
                switch (cmd) {
                    case 2:
                        Logger2.d("EyeDefendModel", "FPVFCRPWTYHKNEFUIK change to enable");
                        turnOn(from);
                        break;
                    case 3:
                        Logger2.d("EyeDefendModel", "FPVFCRPWTYHKNEFUIK change to disable");
                        turnOff(from);
                        break;
                    case 10:
                        Logger2.d("EyeDefendModel", "FPVFCRPWTYHKNEFUIK adjust alpha");
                        adjustAlpha(intent);
                        break;
                    case 4:
                        Logger2.d("EyeDefendModel", "FPVFCRPWTYHKNEFUIK show high light");
                        showHighlight(intent);
                        break;
                    case 5:
                        Logger2.d("EyeDefendModel", "FPVFCRPWTYHKNEFUIK cancel high light");
                        cancelHighlight();
                        break;
                    case 9:
                        String alarmState =
                                intent.getStringExtra("key_state");
                        onAlarm(alarmState);
                        break;
                    case 13:
                        Logger2.d("EyeDefendModel",
                                "FPVFCRPWTYHKNEFUIK launcher guide pop click");
                        // Modes 13 and 14 differ only in the source code passed on: 3 for mode 13
                        // and 4 for mode 14.
                        toggleMode(3);
                        break;
                    case 12:
                        Logger2.d("EyeDefendModel", "FPVFCRPWTYHKNEFUIK notification click");
                        onNotificationClick();
                        break;
                    case 14:
                        Logger2.d("EyeDefendModel",
                                "FPVFCRPWTYHKNEFUIK launcher guide pop click");
                        toggleMode(4);
                        break;
                    // Unknown mode values are ignored, and an intent with no mode extra only gets
                    // the overlay setup above.
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // Exceptions from reading extras or from any handler are printed and swallowed, so the
            // command still returns normally.
            e.printStackTrace();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Reports the click with the state from before the toggle. If the manager's permission check
     * passes, it flips the enabled state; otherwise it requests permission and calls apply. Both
     * paths use source 2.
     */
    private void onNotificationClick() {
        boolean enabled = EyeProtectPrefs.getInstance().isEnabled();
        UserBehaviorReporter.getInstance().report(false, "launcher_notificationbar", "name", "8",
                "status", enabled ? "1" : "0");

        if (EyeProtectManager.getInstance().checkPermission()) {
            // 有权限
            boolean toggled = !enabled;
            EyeProtectManager.getInstance().changeState(this, toggled, 2);
        } else {
            // 没权限
            EyeProtectManager.getInstance().requestPermission(this, 2);
            EyeProtectManager.getInstance().apply(this, 2);
        }
    }

    /**
     * Same flow as onNotificationClick but without the click report, using the caller's source
     * code.
     */
    private void toggleMode(int from) {
        boolean enabled = EyeProtectPrefs.getInstance().isEnabled();

        if (EyeProtectManager.getInstance().checkPermission()) {
            // 有权限
            boolean toggled = !enabled;
            EyeProtectManager.getInstance().changeState(this, toggled, from);

        } else {
            // 没权限
            EyeProtectManager.getInstance().requestPermission(this, from);
            EyeProtectManager.getInstance().apply(this, from);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The overlay is detached before the process is ended. removeCoverView catches the error
        // if the view was never attached.
        removeCoverView(coverView);
        Logger2.w("EyeDefendModel", "FPVFCRPWTYHKNEFUIK onDestroy!");
        Process.killProcess(Process.myPid());
    }

    /**
     * adjust alpha
     * 
     * @param intent
     */
    private void adjustAlpha(Intent intent) {
        // 122 is the fallback level. EyeProtectView scales its base alpha by level/255, so 122
        // keeps about 48% of the base alpha.
        int alpha = intent.getIntExtra("value_alpha", 122);
        if (coverView != null) {
            coverView.setProtectAlpha(alpha);
        }
    }

    /**
     * turn off
     * 
     * @param from 点击的触发位置
     */
    private void turnOff(int from) {
        // 关闭
        fadeOut();
        // The broadcast goes out only while the shortcut bar is shown, and it carries the same
        // source code.
        if (ShortcutBarState.isShown()) {
            Intent i = new Intent("eye_protect_off");
            i.putExtra("from", from);
            sendBroadcast(i);
        }
        // report
        if (from != -1) {
            long closeMoment = System.currentTimeMillis();
            long startMoment = EyeProtectPrefs.getInstance().getEnableTime();
            // Duration stays 0 when no start time was stored or the clock went backwards. For
            // example, start 1000 ms and close 4000 ms give 3000 ms.
            long duration = 0;
            if (startMoment != 0 && closeMoment > startMoment) {
                duration = closeMoment - startMoment;
            }
            String durationStr = TimeFormat.formatDuration(duration);
            String onTimeStr = TimeFormat.formatTime(startMoment);
            String offTimeStr = TimeFormat.formatTime(closeMoment);
            // "2" marks a switch-off in the report; turnOn sends "1".
            reportNightShift("2", durationStr, onTimeStr, offTimeStr);
        }
    }

    /**
     * turn on
     * 
     * @param from 点击的触发位置
     */
    private void turnOn(int from) {
        // 打开
        fadeIn();
        if (ShortcutBarState.isShown()) {
            Intent i = new Intent("eye_protect_on");
            i.putExtra("from", from);
            sendBroadcast(i);
        }
        // report
        if (from != -1) {
            // Only a reported turn-on stores the enable time. A later turnOff measures its
            // duration from the last stored value.
            long enableTime = System.currentTimeMillis();
            EyeProtectPrefs.getInstance().setEnableTime(enableTime);
            // A switch-on has no duration or off time yet, so fixed "00:00" strings fill those
            // fields.
            reportNightShift("1", "00:00", "00:00", "00:00");
        }
    }

    /**
     * onAlarm
     * 
     * @param alarmState 护眼模式状态：开始or关闭
     */
    private void onAlarm(String alarmState) {
        Logger2.i("EyeDefendModel", "====onReceiveAlarm 开始处理收到的定时 ");
        // Without permission the alarm is not acted on. Instead, the stored enabled and
        // alarm-active flags are both cleared.
        if (!EyeProtectManager.getInstance().checkPermission()) {
            Logger2.i("EyeDefendModel", "====onReceiveAlarm 没有权限 ");
            EyeProtectManager.getInstance().clearPermission();
            // 记录状态
            EyeProtectPrefs.getInstance().setEnabled(false);
            EyeProtectPrefs.getInstance().setAlarmActive(false);
            return;
        }

        // 处理定时
        if (alarmState.equals("start_time")) {
            Logger2.i("EyeDefendModel", "====onReceiveAlarm 收到开启广播 ");
            if (!EyeProtectPrefs.getInstance().isEnabled()) {
                Logger2.i("EyeDefendModel", "====onReceiveAlarm 开启 ");
                // 开启
                EyeProtectPrefs.getInstance().setEnabled(true);
                turnOn(5);
            }

        } else {
            Logger2.i("EyeDefendModel", "====onReceiveAlarm 收到关闭广播 ");
            if (EyeProtectPrefs.getInstance().isEnabled()) {
                Logger2.i("EyeDefendModel", "====onReceiveAlarm 关闭 ");
                // 关闭
                EyeProtectPrefs.getInstance().setEnabled(false);
                turnOff(5);
            }
        }
    }

    /**
     * 显示按钮引导
     * 
     * @param intent
     */
    private void showHighlight(Intent intent) {
        // Missing extras become 0; with all four absent, the highlight is an empty rectangle at
        // the origin.
        guideX = intent.getIntExtra("guide_x", 0);
        guideY = intent.getIntExtra("guide_y", 0);
        guideWidth = intent.getIntExtra("guide_width", 0);
        guideHeight = intent.getIntExtra("guide_height", 0);
        coverView.setIsNeed(true, guideX, guideY, guideWidth, guideHeight);
    }

    /**
     * 取消按钮引导
     */
    private void cancelHighlight() {
        coverView.setIsNeed(false, 0, 0, 0, 0);
    }

    /**
     * fade in
     */
    private void fadeIn() {
        // Fades alpha from 0 to 1 over 500 ms. No end listener is needed because the view is
        // already visible.
        coverView.setVisibility(View.VISIBLE);
        cancelAnimation();
        animator = ObjectAnimator.ofFloat(coverView, "alpha",
                new float[] {0, 1}).setDuration(500);
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            // Listeners are removed before cancelling, so an interrupted fade-out cannot run its
            // end callback and hide a view that a new fade-in is showing.
            animator.removeAllListeners();
            animator.cancel();
        }
    }

    /**
     * fade out
     */
    private void fadeOut() {
        cancelAnimation();
        animator = ObjectAnimator.ofFloat(coverView, "alpha",
                new float[] {1, 0}).setDuration(500);
        // The view is hidden only after a fade-out finishes, so its alpha reaches 0 before it is
        // set to GONE.
        animator.addListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                coverView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
        animator.start();
    }

    /**
     * 初始化cover view
     */
    private void initCoverView() {
        // The view is reused when it already exists. It is set to GONE so that it only appears
        // through fadeIn.
        if (null == coverView) {
            coverView = new EyeProtectView(this.getApplicationContext());
        }

        coverView.setVisibility(View.GONE);
        LayoutParams params = buildLayoutParams();
        // When WindowUtils returns -1 as the type, the view is not attached. It then keeps no
        // parent, so the next command retries the setup.
        if (-1 != params.type) {
            try {
                params = buildLayoutParams();
                addCoverView(coverView, params);

            } catch (Exception e) {

                Logger2.d("EyeDefendModel", "initCoverView invalid windowtype =" + params.type);
            }
        }
    }

    /**
     * 护眼模式是否打开
     */
    private void startIfEnabled() {
        if (EyeProtectPrefs.getInstance().isEnabled()) {
            fadeIn();
        }
    }

    private void addCoverView(View view, LayoutParams params) {
        try {
            windowManager.addView(view, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeCoverView(View view) {
        try {
            windowManager.removeView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取蒙版所需layout params
     * 
     * @return 布局参数
     */
    private LayoutParams buildLayoutParams() {
        LayoutParams params = new LayoutParams();
        // These flags stop the overlay from taking focus or touches, so input reaches the windows
        // beneath it. They also keep it shown over the lock screen.
        params.flags = LayoutParams.FLAG_FULLSCREEN
                | LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_NOT_TOUCHABLE
                | LayoutParams.FLAG_NOT_TOUCH_MODAL
                | LayoutParams.FLAG_SHOW_WHEN_LOCKED;

        if (Build.VERSION.SDK_INT >= 19) {
            Point point = new Point();
            windowManager.getDefaultDisplay().getRealSize(point);
            params.width = LayoutParams.MATCH_PARENT;
            // On API 19 and up the height is the longer side of the real display size, so the
            // cover spans the whole screen in either orientation; 1080x1920 gives 1920.
            params.height = point.y > point.x ? point.y : point.x;
            params.gravity = Gravity.TOP;
            params.flags = params.flags | LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        } else {
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
        }
        params.format = PixelFormat.RGBA_8888;
        // TYPE_SYSTEM_OVERLAY is the preferred type handed to WindowUtils.getWindowType, whose
        // result initCoverView checks against -1.
        params.type = WindowUtils.getWindowType(this, LayoutParams.TYPE_SYSTEM_OVERLAY);
        return params;
    }

    public void reportNightShift(String fromView, String durationStr, String onTimeStr,
            String offTimeStr) {
        // One event carries the switch code together with the formatted duration, on time and off
        // time.
        UserBehaviorReporter.getInstance().report(false, "launcher_nightshift_all", "switch",
                fromView, "duration_time", durationStr, "switch_on", onTimeStr, "switch_off",
                offTimeStr);
    }
}
