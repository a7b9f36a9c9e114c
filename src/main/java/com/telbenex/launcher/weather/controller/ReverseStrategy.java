/*
 * Decides whether the 3D weather widget should flip on its own. The decision draws on an
 * experiment switch, the launcher's first-load state, whether the widget is on the current
 * workspace page, the user setting, a page-specific subclass check and saved flip timestamps.
 * shouldReverse runs these checks in order, and the first one that fails ends the decision. The
 * enabled flag chooses between the back-to-front timing branch and the front-to-back timing
 * branch.
 */
package com.telbenex.launcher.weather.controller;

import com.cmcm.gl.view.GLView;
import com.cmcm.launcher.utils.LauncherLogs.Logger2;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.CheetahSettings;
import com.telbenex.launcher.CellLayout;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.Workspace;
import com.telbenex.launcher.customitem.AlertClockAppWidget;
import com.cmcm.launcher.utils.DeviceUtils2;

/**
 * 3D 天气自动翻转控制类
 */
public abstract class ReverseStrategy {

    /**
     * When false, shouldReverse applies the 20-second back-to-front rule. When true, it applies
     * the install-age and ten-minute front-to-back rules.
     */
    protected boolean enabled;
    protected int pageIndex;

    public ReverseStrategy(boolean enabled, int pageIndex) {
        this.enabled = enabled;
        this.pageIndex = pageIndex;
    }

    /**
     * Reads the user's auto-reverse setting and logs its state on every call.
     */
    private boolean isReverseSettingOn() {
        boolean on = CheetahSettings.getInstance().isWeatherAutoReverseEnabled();
        Logger2.d("WeatherReverseManager", "天气Widget 设置页自动翻转开关" + (on ? "打开" : "关闭"));
        return on;
    }

    /**
     * Returns true in every filtered case, including the two silent branches for the setting and
     * page checks. It returns false only after flipToFront is called or a back-flip time is saved.
     */
    public boolean shouldReverse() {

        boolean reverse = true;

        Launcher launcher = LauncherHolder.getInstance().getLauncher();

        if (!WeatherReverseManager.getInstance().isNewReverseEnabled()) {
            Logger2.d("WeatherReverseManager", "天气Widget AB Test 不显示3D天气Widget，过滤");
        } else if (launcher == null || !launcher.isFirstLoadFinished()) {
            Logger2.d("WeatherReverseManager", "天气Widget Launcher首次启动没有完成，过滤");
        } else if (!isWidgetOnScreen()) {
            Logger2.d("WeatherReverseManager", "天气Widget 当前屏不存在 3D Widget");
        } else if (!isReverseSettingOn()) {
        } else if (!isActiveInPage()) {
        }
        //是否翻转的条件
        else if (WeatherReverseManager.getInstance().isManuallyFlippedToBack()) {
            Logger2.d("WeatherReverseManager", "天气Widget 上一次是手动翻转，本次过滤");
        } else {
            if (!enabled) {
                // Milliseconds since the last front flip. A stored time 30 s ago gives 30000,
                // which passes the 20000 limit, so reverse becomes false and flipToFront runs. A
                // time 10 s ago gives 10000, which only logs.
                long lastShowTime = System.currentTimeMillis() -
                        CommonPrefs.getInstance().getLastFrontFlipTime("reverse_weather");
                if (lastShowTime > 0 && lastShowTime >= 20000L) {
                    reverse = false;
                }

                if (!reverse) {
                    if (launcher != null) {
                        WeatherReverseManager.getInstance().flipToFront();
                    }
                    Logger2.d("WeatherReverseManager",
                            "天气Widget 当前是背面 要翻转到正面");
                    // Saving the current time restarts the 20-second window for later calls.
                    CommonPrefs.getInstance().setLastFrontFlipTime(System.currentTimeMillis(),
                            "reverse_weather");
                } else {
                    Logger2.d("WeatherReverseManager",
                            "天气Widget 当前是背面 要翻转到正面 自动翻转必须大于20s");
                }
            } else {
                Logger2.d("WeatherReverseManager",
                        "天气Widget 首次安装距离现在时间 " + DeviceUtils2.getTimeSinceFirstInstall());
                // 首次安装后 20 分钟内不翻转
                if (DeviceUtils2.getTimeSinceFirstInstall() <= 1200000L) {
                    Logger2.d("WeatherReverseManager",
                            "天气Widget 首次安装 距离启动时间小于20分钟不展示");
                } else {
                    // Milliseconds since the last back flip, which must reach 600000 (ten
                    // minutes). For example, 5 minutes gives 300000, which logs and leaves reverse
                    // true.
                    long lastBackTime = System.currentTimeMillis() -
                            CommonPrefs.getInstance().getLastBackFlipTime("reverse_weather");
                    if (lastBackTime > 0 && lastBackTime >= 600000L) {
                        // A true cloud check filters the flip. Otherwise the back-flip time is
                        // saved and false is returned, and this branch itself calls no flip
                        // method.
                        if (WeatherReverseManager.getInstance().checkCloudRotationTime("reverse_weather")) {
                            Logger2.d("WeatherReverseManager", "天气Widget 云控过滤");
                        } else {
                            CommonPrefs.getInstance().setLastBackFlipTime(System.currentTimeMillis(),
                                    "reverse_weather");
                            Logger2.d("WeatherReverseManager",
                                    "天气Widget 当前是正面 要翻转到背面");
                            reverse = false;
                        }
                    } else {
                        Logger2.d("WeatherReverseManager",
                                "天气Widget 正面自动翻转 与 上次 背面翻转 时间间隔 小于 十分钟");
                    }
                }
            }
        }

        // 返回结果
        return reverse;
    }

    /**
     * Subclass hook. A false result makes shouldReverse return true without logging.
     */
    protected abstract boolean isActiveInPage();

    /**
     * 判断当前屏中有没有天气widget
     *
     * @return true 有 && false 没有
     */
    private boolean isWidgetOnScreen() {
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher != null) {
            Workspace workspace = launcher.getWorkspace();
            if (workspace != null) {
                // While pages are switching, the widget counts as not on screen.
                if (workspace.isSwitchingPage()) {
                    return false;
                }
                // The widget view is searched in the whole workspace, so the cell check below is
                // what limits the result to the current page.
                GLView view = workspace.findViewByClass(AlertClockAppWidget.class);
                if (view != null) {
                    int curPage = workspace.getCurrentPageIndex();
                    CellLayout cell = workspace.getCellLayout(curPage);
                    if (cell != null) {
                        Object tag = view.getTag();
                        if (tag instanceof AlertClockAppWidget) {
                            AlertClockAppWidget weatherInfo = (AlertClockAppWidget) tag;
                            GLView childView = cell.getChildAt(weatherInfo.cellX, weatherInfo.cellY);

                            // Only the identical view at the widget's own cellX/cellY on the
                            // current page counts. A widget placed on another page fails this
                            // check.
                            if (childView == view) {
                                return true;
                            }
                        }
                    }
                }

            }
        }
        return false;
    }
}
