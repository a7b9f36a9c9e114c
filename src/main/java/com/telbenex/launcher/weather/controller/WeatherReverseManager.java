/*
 * Decides what the back face of the workspace's clock-weather widget shows (weather, game or
 * error) and whether an automatic flip may happen. A page-selection event applies the current back
 * type and calls onWidgetFlip with source 1. flipIfAllowed lets a hand flip (source 0) through and
 * otherwise asks a fresh strategy, and after a flip refresh tasks are posted on ThreadManager
 * queue 0. State shared across these calls lives in reverseType, in availability and lock flags,
 * and in impression timestamps kept in CommonPrefs. The game back image is fetched with Glide, and
 * after a failure a network observer retries the load whenever connectivity is reported available.
 */
package com.telbenex.launcher.weather.controller;

import android.net.NetworkInfo;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cmcm.gl.view.GLView;
import com.cmcm.launcher.utils.DeviceUtils2;
import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.launcher.utils.LauncherLogs.Logger2;
import com.ijinshan.cloudconfig.deepcloudconfig.CloudConfig;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.AppConfig;
import com.telbenex.launcher.CellLayout;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.Workspace;
import com.telbenex.launcher.customitem.AlertClockAppWidget;
import com.telbenex.launcher.cube.CubeKeys;
import com.telbenex.launcher.eyeprotect.util.TimeFormat;
import com.telbenex.launcher.game.GameItem;
import com.telbenex.launcher.game.GameListUtils;
import com.telbenex.launcher.game.WeatherGameFilter;
import com.telbenex.launcher.game.cheetah.CheetahGameHelper;
import com.telbenex.launcher.network.NetworkManager;
import com.telbenex.launcher.theme.lib.utils.WeatherWidget3DHostView;
import com.telbenex.launcher.weather.WidgetData;
import com.telbenex.launcher.windchime.WindchimeEvents;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

/**
 * Of the listener callbacks only page selection does work; scroll begin is an empty body.
 */
public class WeatherReverseManager implements WindchimeEvents.WindchimeListener {

    /**
     * Receives the outcome of loadBackData with the same bean, whose status is 1 on ready and 2 on
     * a failed image load; a null bean is reported through onBackDataFailed as null.
     */
    public interface ReverseListener {
        void onBackDataReady(WidgetData bean);

        void onBackDataFailed(WidgetData bean);
    }

    //	获取实例
    public static WeatherReverseManager getInstance() {
        // Holder idiom: the JVM initialises InstanceHolder on first access, so the instance is
        // built lazily and exactly once even with concurrent callers.
        return InstanceHolder.instance;
    }

    //	单例对象持有器
    static class InstanceHolder {
        /**
         * The constructor runs here, so the AB decision below is taken once per process and never
         * re-read.
         */
        static final WeatherReverseManager instance = new WeatherReverseManager();
    }

    //	当前翻转策略
    private ReverseStrategy currentReverse;

    /**
     * Derives both AB flags from one hex digit of the device aid, for example '5' gives
     * newReverseEnabled true and gameReverseEnabled false, while an aid shorter than 13 chars or a
     * non-hex digit disables both.
     */
    private WeatherReverseManager() {
        String abTest = DeviceUtils2.getAid();
        Logger2.d(TAG, "isShowNewReverseWeatherABTest " + abTest);
        if (TextUtils.isEmpty(abTest) || abTest.length() < 13) {
            newReverseEnabled = false;
            gameReverseEnabled = false;
        } else {
            // Index 12 is the 13th character, which the length check above guarantees exists.
            char charAt = abTest.charAt(12);
            Logger2.d(TAG, "isShowNewReverseWeatherABTest 13's bit " + charAt);
            try {
                // Radix 16 accepts 0-9 and a-f/A-F; any other character throws
                // NumberFormatException, caught below to turn both flags off.
                int i = Integer.parseInt(String.valueOf(charAt), 16);
                // Digits 0 through 7 are half of the sixteen possible values.
                newReverseEnabled = i >= 0 && i <= 7;
                // Game flips need digit 0 or 1 and SDK support, so '1' on a supported device
                // enables both flags, while '1' without support enables only the new frequency.
                gameReverseEnabled = i >= 0 && i <= 1 && CheetahGameHelper.isSdkSupported();
                GameItem gameItem = null;
                String host = GameListUtils.getImageHost(LauncherApplication.getContext());
                // Only digits 0 and 1 get a preset game item, built whether or not the SDK is
                // supported; every other digit leaves gameBackData null, which getGameBackData
                // then returns.
                if (i == 0) {
                    gameItem = new GameItem("27");
                    gameItem.setTitle(host + "/publish/pianotile/");
                    gameItem.setUrl(host + "/care/wea_piano.jpg");
                    gameItem.setDescription(host + "/wallpaper/gicon_file/gicon_file201810090947498359.jpg");
                    // Version and status are later handed to Glide's into(int, int) as its two
                    // size arguments in loadGameImage.
                    gameItem.setVersion(54);
                    gameItem.setStatus(480);

                } else if (i == 1) {
                    gameItem = new GameItem("23");
                    gameItem.setTitle(" https://html5.gamedistribution.com/a1c4858cc2db451bb97c8e926257b49a/");
                    gameItem.setUrl(host + "/care/wea_plane.jpg");
                    gameItem.setDescription(host + "/wallpaper/gicon_file/gicon_file201809120637152036.png");
                    gameItem.setVersion(54);
                    gameItem.setStatus(480);
                }

                if (gameItem != null) {
                    // Status -1 marks the bean as never loaded; loadGameImage later moves it to 0,
                    // 1 or 2.
                    gameBackData = new WidgetData();
                    gameBackData.cached = false;
                    gameBackData.reverseType = "reverse_game";
                    gameBackData.gameItem = gameItem;
                    gameBackData.status = -1;
                    gameBackData.valid = true;
                }
            } catch (Exception e) {
                newReverseEnabled = false;
                gameReverseEnabled = false;
            }
        }
    }

    //  当前天气翻转类型, 默认为天气
    private String reverseType = "reverse_weather";
    //  翻转总开关是否关闭, 默认不关闭
    private boolean reverseSwitchOff = false;
    //  天气数据是否可用
    private boolean weatherDataAvailable = false;
    //  游戏背面图片是否加载成功
    private boolean reverseLocked = false;
    //  游戏图片加载中
    private boolean gameDataLoading = false;


    //	是否手动翻转到背面
    private boolean manuallyFlippedToBack = false;
    //  是否使用新ABTest翻转频率
    private boolean newReverseEnabled = false;
    //  是否使用新ABTest之后游戏翻转频率
    private boolean gameReverseEnabled = false;
    //  时间格式化工具
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    private static final String TAG = "WeatherReverseManager";

    //  游戏数据对象
    private WidgetData gameBackData;
    /**
     * 检测当前是否允许翻转
     *
     * @param source 当前翻转的方式（0 为手动）
     * @return 是否允许翻转
     */
    public boolean flipIfAllowed(int source) {

        // The return value tells onWidgetFlip to schedule refreshes; a hand flip always returns
        // true, an automatic one returns the negation of the strategy's shouldReverse, and the
        // master switch returns false before any strategy is built.
        Logger2.d(TAG, "天气Widget 开始判断是否可以翻转 当前类型 " + this.reverseType);
        boolean flipped;

        //	如果总开关禁止翻转则直接禁止
        if (isReverseSwitchOff()) {
            Logger2.d(TAG, "天气Widget 翻转总开关禁止");
            flipped = false;
        } else {

            //	根据翻转策略类型切换策略
            if ("reverse_weather".equals(this.reverseType)) {
                // A new strategy is built each call from the current side and source; for
                // "reverse_error" neither branch runs, so the strategy from the previous call (or
                // null on the very first call) is used.
                currentReverse = new WeatherReverseStrategy(isWidgetShowingBack(), source);
            } else if ("reverse_game".equals(this.reverseType)) {
                currentReverse = new WeatherGameFilter(isWidgetShowingBack(), source);
            }

            //	手动翻转直接允许，不用再执行策略，并记录日志
            if (source == 0) {
                if (isWidgetShowingBack()) {
                    manuallyFlippedToBack = true;
                    Logger2.d(TAG, "天气Widget手动翻转 到背面");
                    // Timestamps are stored per reverse type, so weather and game flips keep
                    // separate histories.
                    CommonPrefs.getInstance().setLastBackFlipTime(System.currentTimeMillis(), reverseType);
                } else {
                    manuallyFlippedToBack = false;
                    Logger2.d(TAG, "天气Widget手动翻转 到正面");
                    CommonPrefs.getInstance().setLastFrontFlipTime(System.currentTimeMillis(), reverseType);
                }
                // Pending refreshes are only cancelled while a launcher exists.
                Launcher launcher = LauncherHolder.getInstance().getLauncher();
                if (launcher != null) {
                    cancelScheduledRefresh();
                }
                // Reports source "1" for hand flips with way "1" for back and "2" for front.
                enlogEvent("1", isWidgetShowingBack() ? "1" : "2");


                // Impression bookkeeping runs for hand flips too before the early return skips the
                // strategy path.
                onFlipped();
                return true;
            } else if (currentReverse != null) {
                // A flip counts as allowed when shouldReverse returns false.
                flipped = !currentReverse.shouldReverse();
                if (flipped) {
                    onFlipped();
                }

            } else {
                // No strategy exists yet, so nothing flips.
                flipped = false;
            }

        }

        return flipped;
    }


    /**
     * 检查全天反转总开关是否开启
     *
     * @return 是否禁止翻转
     */
    public boolean isReverseSwitchOff() {

        return reverseSwitchOff;
    }


    /**
     * 检查当前时间点是否在反转时间段内
     *
     * @param cloudKey 记录翻转时间戳所用的键
     * @return 是否过滤本次翻转（true 为过滤），时间段由云控配置
     */
    public boolean checkCloudRotationTime(String cloudKey) {

        // Returns true to filter this flip. The cloud gives comma lists of day ranges, and each
        // stored timestamp under cloudKey marks a range already used today. With defaults
        // 7:00-9:30 and 17:30-19:00, a first call at 8:00 stores it and returns false, 8:45 finds
        // 8:00 in range and returns true, 18:00 appends and returns false, and 12:00 lies in no
        // range and returns true.
        boolean allowed;
        // With the cloud switch off (default on), every flip is filtered.
        if (!CloudConfig.getBooleanValue(9, "launcher_weather_rotation", "switch", true)) {
            Logger2.d(TAG, "天气Widget 云控开关关闭");
            allowed = true;
        } else {
            //  读取云控配置的时间段
            String starttime = CloudConfig.getStringValue(CubeKeys.WEATHER_MODULE_ID, "launcher_weather_rotation", "starttime", "7:00,17:30");
            String endtime = CloudConfig.getStringValue(CubeKeys.WEATHER_MODULE_ID, "launcher_weather_rotation", "endtime", "9:30,19:00");

            //  如果为空则使用默认时间段
            if (TextUtils.isEmpty(starttime)) {
                starttime = "7:00,17:30";
            }

            if (TextUtils.isEmpty(endtime)) {
                endtime = "9:30,19:00";
            }

            //  解析时间段字符串
            String[] starttimes = starttime.trim().split(",");
            String[] endtimes = endtime.trim().split(",");

            if (starttimes == null || starttimes.length == 0 ||
                    endtimes == null || endtimes.length == 0) {
                starttimes = new String[]{"7:00", "17:30"};
                endtimes = new String[]{"9:30", "19:00"};
            }

            // One clock reading serves every comparison and any timestamp saved in this call.
            long currentTime = System.currentTimeMillis();

            //  读取云控记录的时间戳
            String cloudtimes = CommonPrefs.getInstance().getCloudTimes(cloudKey);
            // A stored entry that isn't a number makes Long.parseLong throw, which the catch turns
            // into filtering.
            try {
                //  没有记录时间戳
                if (TextUtils.isEmpty(cloudtimes) || cloudtimes.split(",") == null || cloudtimes.split(",").length == 0) {
                    // 判断当前时间是否要过滤（因为刚安装，如果翻转到同一区间，不需要过滤）
                    boolean inTimeRange = isInAnyTimeRange(currentTime, starttimes, endtimes);
                    // A range hit with no history stores the first timestamp and lets the flip
                    // through.
                    if (inTimeRange) {
                        Logger2.d(TAG, "天气Widget 首次安装 没有在这个时间段翻过，不过滤" + " 系统时间: " + TimeFormat.formatTime(currentTime));
                        //  保存当前时间戳
                        CommonPrefs.getInstance().saveCloudTimes(String.valueOf(currentTime), cloudKey);
                        // False here means the flip isn't filtered.
                        allowed = false;
                    } else {
                        Logger2.d(TAG, "天气Widget 首次安装 当前时间不在云控内，直接过滤" + " 系统时间: " + TimeFormat.formatTime(currentTime));
                        logCloudTimes(starttimes, endtimes);
                        allowed = true;
                    }
                } else {
                    //  解析云控存储的时间戳
                    String[] times = cloudtimes.split(",");
                    // Only the first entry decides the day change; later entries are appended
                    // after it within the same day.
                    long lastCloudTime = Long.parseLong(times[0]);
                    //  已经是新的一天
                    if (!TimeFormat.isSameDay(lastCloudTime, currentTime)) {
                        //  清空时间戳
                        CommonPrefs.getInstance().saveCloudTimes("", cloudKey);

                        // After clearing, the logic matches the no-history case: store and allow
                        // inside a range, filter outside.
                        boolean inTimeRange = isInAnyTimeRange(currentTime, starttimes, endtimes);
                        if (inTimeRange) {
                            Logger2.d(TAG, "天气Widget 新的一天 没有在这个时间段翻过，不过滤" + " 系统时间: " + TimeFormat.formatTime(currentTime));
                            CommonPrefs.getInstance().saveCloudTimes(String.valueOf(currentTime), cloudKey);
                            allowed = false;
                        } else {
                            Logger2.d(TAG, "天气Widget 新的一天 当前时间不在云控内，直接过滤" + " 系统时间: " + TimeFormat.formatTime(currentTime));
                            logCloudTimes(starttimes, endtimes);
                            allowed = true;
                        }
                    } else {
                        //  逐个判断时间片
                        for (int i = 0; i < Math.min(starttimes.length, endtimes.length); i++) {
                            // Loop bound is the shorter list, so unpaired extra starts or ends are
                            // ignored; blank entries are skipped.
                            String cloudStartTime = starttimes[i].trim();
                            String cloudEndTime = endtimes[i].trim();
                            //  时间片字符串有效
                            if (!TextUtils.isEmpty(cloudStartTime) && !TextUtils.isEmpty(cloudEndTime)) {
                                //  当前时间在时间片中
                                if (TimeFormat.isInTimeRange(currentTime, cloudStartTime, cloudEndTime)) {
                                    //  判断当前时间是否要过滤（因为时间片在同一区间，记录了翻转时间戳，是要过滤的）
                                    for (int j = 0; j < times.length; j++) {
                                        // Each stored timestamp is checked against the range the
                                        // current time falls in; one hit means this range was
                                        // already used today.
                                        long time = Long.parseLong(times[j]);
                                        boolean inCurrentRange = TimeFormat.isInTimeRange(time, cloudStartTime, cloudEndTime);
                                        if (inCurrentRange) {
                                            Calendar.getInstance().setTimeInMillis(time);
                                            Logger2.d(TAG, "天气Widget 当前时段已经翻过了，直接过滤" + " 系统时间: " + TimeFormat.formatTime(currentTime));
                                            logCloudTimes(starttimes, endtimes);
                                            // Returns at once without saving, so a filtered flip
                                            // leaves the stored list unchanged.
                                            return true;
                                        }
                                    }
                                    //  判断当前时间是否要过滤（因为时间片在同一区间，没有记录翻转时间戳，是不需要过滤的）
                                    //  保存当前时间戳
                                    if (TextUtils.isEmpty(cloudtimes)) {
                                        CommonPrefs.getInstance().saveCloudTimes(String.valueOf(currentTime), cloudKey);
                                    } else {
                                        // Appends the new timestamp, e.g. "t1" becomes "t1,t2", so
                                        // each range gains at most one entry per day.
                                        String newCloudTimes = cloudtimes + "," + String.valueOf(currentTime);
                                        //  保存当前时间戳
                                        CommonPrefs.getInstance().saveCloudTimes(newCloudTimes, cloudKey);
                                    }
                                    Logger2.d(TAG, "天气Widget 没有在这个时间段翻过，不过滤" + " 系统时间: " + TimeFormat.formatTime(currentTime)
                                            + "命中云控时间段 " + i + " = " + cloudStartTime + " - " + cloudEndTime);
                                    // The first range containing the current time decides; later
                                    // ranges aren't examined.
                                    return false;
                                }
                            }
                        }
                        //  当前没有任何满足条件的时间片
                        Logger2.d(TAG, "天气Widget 当前时间不在云控内，直接过滤" + " 系统时间: " + TimeFormat.formatTime(currentTime));
                        logCloudTimes(starttimes, endtimes);
                        // Same-day call outside every range is filtered.
                        allowed = true;
                    }
                }
            } catch (Exception e) {
                Logger2.d(TAG, "天气Widget 云控解析异常");
                // Any parse failure filters the flip rather than allowing it.
                allowed = true;
            }
        }
        return allowed;
    }

    /**
     * 判断是否在任意一个时间段内
     *
     * @param currentTime 当前时间
     * @param starttimes  各个开始时间
     * @param endtimes    各个结束时间
     * @return 是否在任意一个时间段内
     */
    private boolean isInAnyTimeRange(long currentTime, String[] starttimes, String[] endtimes) {
        // Returns on the first matching pair; blank entries are skipped and empty arrays give
        // false.
        boolean inAny = false;
        for (int i = 0; i < Math.min(starttimes.length, endtimes.length); i++) {
            String starttime = starttimes[i].trim();
            String endtime = endtimes[i].trim();
            if (!TextUtils.isEmpty(starttime) && !TextUtils.isEmpty(endtime)) {
                boolean inTimeRange = TimeFormat.isInTimeRange(currentTime, starttime, endtime);
                if (inTimeRange) {
                    inAny = true;
                    break;
                }
            }
        }
        return inAny;
    }

    /**
     * 输出日志使用
     *
     * @param starttimes 各个开始时间
     * @param endtimes   各个结束时间
     */
    private void logCloudTimes(String[] starttimes, String[] endtimes) {
        // Prints entries untrimmed as "start-end " pairs up to the shorter list.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.min(starttimes.length, endtimes.length); i++) {
            sb.append(starttimes[i]).append("-").append(endtimes[i]).append(" ");
        }
        Logger2.d(TAG, "天气Widget 云控时间值 " + sb.toString());
    }


    //	取消延迟刷新任务
    public void cancelScheduledRefresh() {
        // Removes only pending runs of both tasks from queue 0, the same queue onWidgetFlip posts
        // them to.
        ThreadManager.removeCallbacks(0, refreshRunnable);
        ThreadManager.removeCallbacks(0, delayedRefreshRunnable);
    }

    //	根据Widget当前显示面记录翻转日志
    private void refreshWidgetState() {
        // Reports source "2" with the host's side, 0 as way "1" and 1 as way "2"; other side
        // values, a missing widget or a non-3D host report nothing.
        AlertClockAppWidget infoWidget = findAlertClockWidget();
        if (infoWidget == null) return;
        GLView hostView = infoWidget.getHostView();
        if (hostView instanceof WeatherWidget3DHostView) {
            int side = ((WeatherWidget3DHostView) hostView).getCurrentSide();
            if (side == 0) {
                enlogEvent("2", "1");
            } else if (side == 1) {
                enlogEvent("2", "2");
            }
        }
    }

    //	Widget 翻转
    public void onWidgetFlip(int source) {
        // Cancels first so repeated flips never stack tasks; for a flip to the back at t=0 the
        // content refreshes at 1 s and the back type is recomputed and refreshed at 20 s.
        if (flipIfAllowed(source)) {
            //	取消手动翻转可能延时的任务
            cancelScheduledRefresh();

            if (!isWidgetShowingBack()) {
                //		如果翻转到正面，延迟1秒刷新
                Logger2.d(TAG, "天气Widget 翻到正面");
                ThreadManager.postDelayed(0, refreshRunnable, 1000);
            } else {
                //		如果翻转到背面，延迟1秒刷新并在20秒后刷新
                Logger2.d(TAG, "天气Widget 翻到背面");
                ThreadManager.postDelayed(0, refreshRunnable, 1000);
                ThreadManager.postDelayed(0, delayedRefreshRunnable, 20000);
            }
        }
    }

    /** After a flip: the back's face counts as shown, and landing on the front picks the next face. */
    private void onFlipped() {
        // The side is read after the flip, so this branch runs when the widget now shows the back.
        if (isWidgetShowingBack()) {
            if ("reverse_weather".equals(reverseType)) {
                // The weather flag is written only once.
                if (!CommonPrefs.getInstance().isWeatherShown()) {
                    CommonPrefs.getInstance().markWeatherShown();
                }
            } else if ("reverse_game".equals(reverseType)) {
                // Game impressions: an empty list is reset and gets one timestamp, and a single
                // timestamp gains a second only 300000 ms (5 minutes) later, so a back shown at
                // 10:00 and again at 10:03 keeps one entry while 10:06 makes two; with two or more
                // nothing changes.
                String times = CommonPrefs.getInstance().getGameTimes();
                if (TextUtils.isEmpty(times)) {
                    CommonPrefs.getInstance().resetGameTimes();
                    CommonPrefs.getInstance().saveGameTimes(String.valueOf(System.currentTimeMillis()));
                } else {
                    String[] split = times.split(",");
                    if (split.length == 1) {
                        long l = Long.parseLong(split[0]);
                        if (System.currentTimeMillis() - l >= 5 * 60 * 1000) {
                            CommonPrefs.getInstance().saveGameTimes(times + "," + System.currentTimeMillis());
                        }
                    }
                }
            }
        } else {
            // Landing on the front recomputes the back type for the next flip.
            setReverseType("");
        }
    }

    //	读取天气Widget当前状态
    public boolean isWidgetShowingBack() {
        // False whenever the launcher, workspace or widget is missing or the host isn't the 3D
        // host view.
        AlertClockAppWidget infoWidget = findAlertClockWidget();
        if (infoWidget == null) return false;
        GLView hostView = infoWidget.getHostView();
        if (hostView instanceof WeatherWidget3DHostView) {
            return ((WeatherWidget3DHostView) hostView).isShowingBack();
        }
        return false;
    }

    //	强制修改天气Widget背面状态
    public void setReverseType(String reverse) {

        //	如果语义明确，使用语义修改
        if (!TextUtils.isEmpty(reverse)) {
            // An explicit game request is taken as is; weather falls back to "reverse_error" when
            // weather data is unavailable, and any other non-empty value also gives
            // "reverse_error".
            if ("reverse_game".equals(reverse)) {
                Logger2.d(TAG, "changeWidgetBackType 手动切换游戏");
                this.reverseType = "reverse_game";
            } else if ("reverse_weather".equals(reverse)) {
                if (isWeatherDataAvailable()) {
                    Logger2.d(TAG, "changeWidgetBackType 手动切换天气 展示天气数据");
                    this.reverseType = "reverse_weather";
                } else {
                    Logger2.d(TAG, "changeWidgetBackType 手动切换天气 天气数据加载失败 展示 ERROR页面");
                    this.reverseType = "reverse_error";
                }
            } else {
                Logger2.d(TAG, "changeWidgetBackType 手动切换天气 展示 ERROR页面");
                this.reverseType = "reverse_error";
            }
        } else {

            // Once the switch guide has been shown, the current type is kept unchanged.
            if (CommonPrefs.getInstance().isSwitchGuideShown()) {
                Logger2.d(TAG, "changeWidgetBackType 已经点击过游戏和天气切换按钮，不再计算翻转类型");
            } else {
                String times = CommonPrefs.getInstance().getGameTimes();
                // split stays null when no game timestamps are stored.
                String[] split = null;
                if (!TextUtils.isEmpty(times)) {
                    split = times.split(",");
                }

                // Example: weather already shown, game never clicked and two game timestamps with
                // weather available gives "reverse_weather" and sets showWeatherFirst; with one
                // timestamp, a loaded game image and game allowed it gives "reverse_game".
                if (CommonPrefs.getInstance().isWeatherShown() && !CommonPrefs.getInstance().isGameClicked()) {
                    if (split != null && split.length >= 2) {
                        if (isWeatherDataAvailable()) {
                            Logger2.d(TAG, "changeWidgetBackType 游戏展示了两次 应该展示天气 展示天气数据");
                            CommonPrefs.getInstance().setShowWeatherFirst(true);
                            this.reverseType = "reverse_weather";
                        } else {
                            Logger2.d(TAG, "changeWidgetBackType 游戏展示了两次 应该展示天气 天气数据加载失败，展示ERROR");
                            this.reverseType = "reverse_error";
                        }
                    } else {
                        // reverseLocked becomes true only after the game image finished loading,
                        // so an unloaded image falls back to weather or error.
                        if (isReverseLocked() && canShowGameReverse()) {
                            Logger2.d(TAG, "changeWidgetBackType 已经翻过一次天气 展示游戏");
                            this.reverseType = "reverse_game";
                        } else {
                            if (isWeatherDataAvailable()) {
                                Logger2.d(TAG, "changeWidgetBackType 应该展示游戏 游戏数据加载失败，展示天气");
                                this.reverseType = "reverse_weather";
                            } else {
                                Logger2.d(TAG, "changeWidgetBackType 应该展示游戏 游戏和天气数据加载失败，展示ERROR");
                                this.reverseType = "reverse_error";
                            }
                        }
                    }
                } else {
                    // Weather not shown yet, or the game already clicked, chooses weather whenever
                    // its data is available.
                    if (isWeatherDataAvailable()) {
                        Logger2.d(TAG, "changeWidgetBackType 没有展示过天气 展示天气 或者已经进入过游戏");
                        this.reverseType = "reverse_weather";
                    } else {
                        Logger2.d(TAG, "changeWidgetBackType 没有展示过天气 应该展示天气 天气数据加载失败，展示ERROR");
                        this.reverseType = "reverse_error";
                    }
                }
            }

        }
    }

    //  是否使用新ABTest翻转频率
    public boolean isNewReverseEnabled() {
        // Fixed by the constructor for the life of the process.
        return newReverseEnabled;
    }

    //  是否可以展示游戏背面
    public boolean canShowGameReverse() {
        // Unlike the AB flag, home mode is checked on every call.
        return gameReverseEnabled && !AppConfig.getInstance().isHomeMode();
    }

    //  实现WindchimeListener
    @Override
    public void onScrollBegin(int i, int i1, boolean b, boolean b1, boolean b2) {

    }

    //  实现WindchimeListener
    @Override
    public void onPageSelected(int i, int i1) {
        // Acts only when the launcher, workspace, widget and current page all exist and no page
        // switch is in progress.
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher != null) {
            Workspace workspace = launcher.getWorkspace();
            // Skipping while a page is switching means only a settled page can trigger a flip.
            if (workspace != null && !workspace.isSwitchingPage()) {
                GLView viewGroup = workspace.findViewByClass(AlertClockAppWidget.class);
                if (viewGroup != null) {
                    CellLayout currentPage = workspace.getCellLayout(workspace.getCurrentPageIndex());
                    if (currentPage != null) {
                        Object tag = viewGroup.getTag();
                        if (tag instanceof AlertClockAppWidget) {
                            AlertClockAppWidget alertClockAppWidget = (AlertClockAppWidget) tag;
                            // Compares the view at the widget's own cell on the current page with
                            // the found widget view to tell whether the widget is on screen.
                            GLView glView = currentPage.getChildAt(alertClockAppWidget.cellX, alertClockAppWidget.cellY);
                            if (glView == viewGroup) {
                                //	Widget 位于当前页，设定背面类型并尝试自动翻转
                                applyBackType(this.reverseType);
                                // Source 1 is an automatic flip, which goes through the strategy
                                // and may be refused.
                                onWidgetFlip(1);
                            } else {
                                //	Widget 不在当前页
                                showCurrentReverseType();
                                // Off-page, pending refreshes are dropped so they don't touch a
                                // hidden widget.
                                cancelScheduledRefresh();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes the given type to the host through setBackType; used on the visible-page path.
     */
    private void applyBackType(String backType) {
        AlertClockAppWidget infoWidget = findAlertClockWidget();
        if (infoWidget != null) {
            GLView hostView = infoWidget.getHostView();
            if (hostView instanceof WeatherWidget3DHostView) {
                ((WeatherWidget3DHostView) hostView).setBackType(backType);
            }
        }
    }

    /**
     * Passes the stored reverseType through showBackType instead; used when the widget is off the
     * current page.
     */
    private void showCurrentReverseType() {
        AlertClockAppWidget infoWidget = findAlertClockWidget();
        if (infoWidget != null) {
            GLView hostView = infoWidget.getHostView();
            if (hostView instanceof WeatherWidget3DHostView) {
                ((WeatherWidget3DHostView) hostView).showBackType(this.reverseType);
            }
        }
    }

    /**
     * Read by setReverseType, so a change takes effect at the next type computation, not
     * immediately.
     */
    public boolean isWeatherDataAvailable() {
        return weatherDataAvailable;
    }

    /**
     * Does not recompute reverseType by itself.
     */
    public void setWeatherDataAvailable(boolean weatherDataAvailable) {
        this.weatherDataAvailable = weatherDataAvailable;
    }

    /**
     * True after the game image loaded and false after a failed load; gates the game back in
     * setReverseType.
     */
    public boolean isReverseLocked() {
        return reverseLocked;
    }

    /**
     * Written by the Glide listener in loadGameImage through the singleton.
     */
    public void setReverseLocked(boolean locked) {
        this.reverseLocked = locked;
    }

    //  刷新Widget
    public void refreshWidget() {
        //  刷新数据
        AlertClockAppWidget infoWidget = findAlertClockWidget();
        // Does nothing without a widget or a 3D host view.
        if (infoWidget == null) return;
        GLView hostView = infoWidget.getHostView();
        if (hostView instanceof WeatherWidget3DHostView) {
            ((WeatherWidget3DHostView) hostView).refreshContent();
        }
    }

    //  查找Widget
    private AlertClockAppWidget findAlertClockWidget() {
        // Resolves the widget from the view's tag; any missing step returns null, which every
        // caller checks.
        AlertClockAppWidget weatherWidget = null;

        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher != null) {
            Workspace workspace = launcher.getWorkspace();
            if (workspace != null) {

                GLView viewGroup = workspace.findViewByClass(AlertClockAppWidget.class);
                if (viewGroup != null) {
                    Object tag = viewGroup.getTag();
                    if (tag instanceof AlertClockAppWidget) {
                        weatherWidget = (AlertClockAppWidget) tag;
                    }
                }

            }
        }

        return weatherWidget;
    }

    /**
     * Logs the side and refreshes the content without changing the back type.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshWidgetState();
            refreshWidget();
        }
    };

    /**
     * Recomputes the back type between logging and refreshing, so the content shown afterwards
     * uses the new type.
     */
    private Runnable delayedRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshWidgetState();
            setReverseType("");
            refreshWidget();
        }
    };

    /**
     * Set by hand flips in flipIfAllowed: true for a flip to the back, false for one to the front.
     */
    public boolean isManuallyFlippedToBack() {
        return manuallyFlippedToBack;
    }

    /**
     * Only clears the flag; the widget isn't turned.
     */
    public void clearManuallyFlipped() {
        this.manuallyFlippedToBack = false;
    }

    //  记录翻转日志
    private void enlogEvent(String source, String way) {
        // Time of day as 24-hour "HH:mm" in the default zone, e.g. "14:05".
        String s = timeFormat.format(new Date());
        UserBehaviorReporter.getInstance().report(false, "launcher_wea_rotation", "source", source, "way", way, "rotationtime", s);
    }

    public String getReverseType() {
        // Logs every read.
        Logger2.i(TAG, "getReverseType: " + reverseType);
        return reverseType;
    }

    public void switchToWeather() {
        // Goes through the explicit path, so without weather data the type becomes
        // "reverse_error".
        setReverseType("reverse_weather");
    }

    private ReverseListener reverseListener;

    /**
     * The listener is replaced before loading; callbacks read the field, so an in-flight load
     * reports to the newest listener.
     */
    public void loadBackData(WidgetData bean, ReverseListener listener) {
        reverseListener = listener;
        loadGameImage(bean);
    }

    //  下载图片
    private void loadGameImage(final WidgetData bean) {
        Logger2.d(TAG, "天气Widget loadBackData");
        // A second call during a load returns without any callback.
        if (gameDataLoading) {
            Logger2.d(TAG, "天气Widget 重复加载游戏数据");
            return;
        }
        // A null bean is reported as a failure with null.
        if (bean == null) {
            Logger2.d(TAG, "天气Widget loadBackData bean == null");
            if (reverseListener != null) {
                reverseListener.onBackDataFailed(bean);
            }
            return;
        }
        Logger2.i(TAG, "GameDataBean Image start: ");
        // Status 0 marks loading; a bean that isn't a game bean with a GameItem stays at 0 and
        // gets no callback.
        bean.status = 0;
        if ("reverse_game".equals(bean.reverseType) && bean.gameItem instanceof GameItem) {
            GameItem gameItem = (GameItem) bean.gameItem;
            // Set before Glide starts and cleared in both callbacks, which guards against
            // overlapping loads.
            gameDataLoading = true;
            Glide.with(LauncherApplication.getContext())
                    .load(gameItem.getUrl())
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            Logger2.d(TAG, "GameDataBean Image onException: ");
                            // Status 2 marks a failed image.
                            bean.status = 2;
                            if (reverseListener != null) {
                                reverseListener.onBackDataFailed(bean);
                            }
                            WeatherReverseManager.getInstance().setReverseLocked(false);
                            // Retries are driven by network changes and reload gameBackData, not
                            // necessarily the bean passed here.
                            registerNetworkObserver();
                            gameDataLoading = false;
                            // Returning false lets Glide go on with its own failure handling for
                            // the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            Logger2.d(TAG, "GameDataBean Image onResourceReady: ");
                            // Status 1 marks a loaded image.
                            bean.status = 1;
                            if (reverseListener != null) {
                                reverseListener.onBackDataReady(bean);
                            }
                            //  如果已经准备就绪，将标志置为已准备
                            WeatherReverseManager.getInstance().setReverseLocked(true);
                            // Success stops further retries.
                            unregisterNetworkObserver();
                            gameDataLoading = false;
                            // Returning false lets Glide deliver the drawable to the target as
                            // usual.
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(gameItem.getStatus(), gameItem.getVersion());

        }
    }

    //  网络变化监听器
    private NetworkChangeObserver networkObserver;

    //  注册网络监听
    private void registerNetworkObserver() {
        // At most one observer is registered, however many loads fail.
        if (networkObserver == null) {
            networkObserver = new NetworkChangeObserver();
            networkManager.addObserver(networkObserver);
        }
    }

    //  取消注册网络监听
    private void unregisterNetworkObserver() {
        if (networkObserver != null) {
            // Nulling the field lets a later failure register a fresh observer.
            networkManager.deleteObserver(networkObserver);
            networkObserver = null;
            Logger2.d(TAG, "天气Widget 注销网络变化监听器");
        }
    }

    //  网络变化监听
    class NetworkChangeObserver implements Observer {
        /**
         * Any notification with an available network retries the preset game bean; a load already
         * running drops the retry, and the observer stays until a load succeeds.
         */
        @Override
        public void update(Observable observable, Object o) {
            //  获取当前网络状态
            NetworkInfo n = networkManager.getActiveNetworkInfo();
            //  如果网络可用
            if (n != null && n.isAvailable()) {
                Logger2.d(TAG, "天气Widget 尝试重新加载游戏数据");
                //  重新下载图片
                loadGameImage(gameBackData);
            }
        }
    }

    //  网络管理器
    private final NetworkManager networkManager = NetworkManager.getInstance();

    //  获取游戏翻转页面数据对象
    public WidgetData getGameBackData() {
        // Null unless the aid digit was 0 or 1.
        return gameBackData;
    }

    /** Reads the back type again from the weather, game and impression state. */
    public void reload() {
        // With the switch guide already shown, the type stays unchanged.
        setReverseType("");
    }

    /** The user handles the widget: no automatic refresh may turn it under the finger. */
    public void onUserAction() {
        // Drops both pending tasks, including the 20 s back-type recompute.
        cancelScheduledRefresh();
    }

    /** The policy turns the widget back to its front: the back no longer counts as flipped by hand. */
    public void flipToFront() {
        // Doesn't turn the widget or touch reverseType.
        clearManuallyFlipped();
    }
}
