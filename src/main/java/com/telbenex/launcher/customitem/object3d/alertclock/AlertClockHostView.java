/*
 * Hosts a launcher widget that draws a 3D clock showing time, weekday, date and current weather,
 * and turns taps on its regions into activity launches and usage reports. The constructor builds
 * the ClockObject3d, gives it five click runnables, draws the time once and registers every
 * listener through bindAll2. Window attach and detach call bindAll2 and unbindAll2 again, and the
 * detached flag keeps those calls paired. The looper's timeTickListener redraws the time, and the
 * WeatherDisplay callbacks either show the loaded weather or a prompt. The animation runs only
 * while resumed and the screen is on, state that lifecycle methods and the screen receiver share
 * through the resumed, screenOff and animationRunning flags.
 */
package com.telbenex.launcher.customitem.object3d.alertclock;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcm.gl.engine.c3dengine.Engine3D;
import com.cmcm.gl.log.Logger;
import com.cmcm.gl.widget.GLObject3dView;
import com.cmcm.launcher.utils.LauncherLogs;
import com.cmcm.launcher.utils.UiThreadUtils;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.LauncherObject3dWidgetHostView;
import com.telbenex.launcher.R;
import com.telbenex.launcher.WidgetCallback;
import com.telbenex.launcher.WidgetInfo;
import com.telbenex.launcher.cmbase.CmBaseUtils;
import com.telbenex.launcher.customitem.CustomItemLooper;
import com.telbenex.launcher.customitem.view.ItemViewRegistry;
import com.telbenex.launcher.customitem.view.SourceActivity;
import com.telbenex.launcher.customitem.view.WidgetClickListener;
import com.telbenex.launcher.menu.setting.SettingsListener;
import com.telbenex.launcher.menu.setting.SettingsManager;
import com.telbenex.launcher.util.AppUtils;
import com.telbenex.launcher.weather.QuietHours;
import com.telbenex.launcher.weather.WeatherActivity;
import com.telbenex.launcher.weather.WeatherControl;
import com.telbenex.launcher.weather.WeatherDisplay;
import com.telbenex.launcher.weather.WeatherItem;
import com.telbenex.launcher.weather.WeatherLoader2;
import com.telbenex.launcher.weather.WeatherReminderMsgCenter;
import com.telbenex.launcher.weather.FlipState;
import com.telbenex.theme.ThemeManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class AlertClockHostView extends LauncherObject3dWidgetHostView implements WidgetClickListener,
        SettingsListener, WeatherDisplay {
    private Context appContext;
    private ScreenStateReceiver screenReceiver = null;
    private WidgetCallback callback;
    private ClockObject3d clockObject3d;
    private SimpleDateFormat dateFormat;
    private Calendar calendar;
    private WeatherItem currentWeather;
    private String[] weekDays;
    private WeatherControl weatherHelper;
    /**
     * Chooses the date order in updateTime, dd/MM when true and MM/dd when false.
     */
    private boolean dayFirst = false;
    /**
     * Set true by a failed weather request and false by a successful load; reportWeatherClick
     * sends it as source "2" or "1".
     */
    private boolean manualRefresh;
    private boolean resumed = false;
    private boolean screenOff = false;
    /**
     * Tracks whether startAnimation last ran, so pauseAnimation stops the clock animation only
     * once per start.
     */
    private boolean animationRunning = false;
    private NotificationManager notificationManager;
    /**
     * Starts false because the constructor has already bound, so the first onAttachedToWindow does
     * not bind a second time.
     */
    private boolean detached = false;
    /**
     * Holds the city name that loadCity read from prefs or from the background lookup.
     */
    private String cachedCity;

    public AlertClockHostView(Context context, WidgetInfo ai) {
        super(context);
        this.appContext = context;
        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat();
        weekDays = context.getResources().getStringArray(R.array.day_of_week);
        setTag(ai);
        object3dView = new GLObject3dView(context);
        clockObject3d = new ClockObject3d();
        clockObject3d.setTypeface(TypefaceUtils.load(context.getAssets(), "sans-serif-light"));
        clockObject3d.setTimeClickListener(new TimeClickTask());
        clockObject3d.setWeatherIconClickListener(new WeatherIconClickTask());
        clockObject3d.setWeatherTextClickListener(new WeatherTextClickTask());
        clockObject3d.setCalendarClickListener(new CalendarClickTask());
        clockObject3d.setWeatherRefreshListener(new WeatherRefreshTask());

        object3dView.setContentObject3d(clockObject3d);

        setObject3dView(object3dView);
        notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Needs clockObject3d and weekDays to be set first, because updateTime writes into the
        // clock object and indexes the weekday array.
        updateTime();

        screenReceiver = new ScreenStateReceiver();

        // Runs before setCallback, so callback is still null here and the attach in bindAll2 is
        // skipped; setCallback does that attach later.
        bindAll2();
    }

    @Override
    public void setCallback(WidgetCallback callback) {
        this.callback = callback;
        if (callback != null) {
            // Attaches right away, because bindAll2 ran in the constructor before any callback
            // existed.
            callback.attach(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;
        startAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.resumed = false;
        pauseAnimation();
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    private class WeatherTextClickTask implements Runnable {

        @Override
        public void run() {
            // With no city known the tap opens SourceActivity with source "0" so a city can be
            // chosen; otherwise it opens WeatherActivity with source_from 4. Either way the click
            // is reported with area "4".
            if (TextUtils.isEmpty(getCity())) {
                openSourceActivity("0");
            } else {
                Intent intent = new Intent(getContext(), WeatherActivity.class);
                intent.putExtra("source_from", 4);
                getContext().startActivity(intent);
            }
            reportWeatherClick("4");
        }
    }

    private class WeatherIconClickTask implements Runnable {

        @Override
        public void run() {
            // Behaves exactly like a tap on the weather text, with the same activities and the
            // same area "4" report.
            if (TextUtils.isEmpty(getCity())) {
                openSourceActivity("0");
            } else {
                Intent intent = new Intent(getContext(), WeatherActivity.class);
                intent.putExtra("source_from", 4);
                getContext().startActivity(intent);
            }
            reportWeatherClick("4");
        }
    }

    private class CalendarClickTask implements Runnable {

        @Override
        public void run() {
            openCalendar();
            reportWeatherClick("2");
        }
    }

    @Override
    public void startWeatherActivity(boolean refresh) {
        Intent i = new Intent(getContext(), WeatherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("bundle_city", getCity());
        // A refresh request only adds the load_from_cache flag; without refresh the bundle carries
        // just the city.
        if (refresh) {
            bundle.putBoolean("load_from_cache", true);
        }
        i.putExtras(bundle);
        getContext().startActivity(i);
    }

    public String getCity() {
        // Returns an empty string before bindAll2 has created weatherHelper, so callers can test
        // the result with TextUtils.isEmpty.
        return weatherHelper == null ? "" : weatherHelper.getCityName();
    }

    @Override
    public void refreshTemperature() {
        if (clockObject3d != null && currentWeather != null) {
            // Picks Fahrenheit or Celsius from the shared preference each time, so calling this
            // after the unit setting changes redraws the value in the new unit.
            int temperature = !CommonPrefs.getInstance().isUseFahrenheit() ? currentWeather.getCelsius()
                    : currentWeather.getFahrenheit();
            clockObject3d.setTemperature(temperature);
        }
    }

    public void pauseAnimation() {
        // Stops the animation only if it is running and clears the flag, so the screen-off
        // broadcast and onPause can both call this without a second stop.
        if (animationRunning && clockObject3d != null) {
            clockObject3d.stopAnimation();
            animationRunning = false;
        }
    }

    private void startAnimation() {
        // Starts only while the host is resumed and the screen is on.
        if (resumed && !screenOff && clockObject3d != null) {
            clockObject3d.startAnimation();
            animationRunning = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sends destruction through onRelease, so both paths unbind the same way.
        onRelease();
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Unbinds before the receiver is set to null, because unbindAll2 needs the reference to
        // unregister it.
        unbindAll2();

        // With the receiver null, any later bindAll2 or unbindAll2 skips screen broadcast
        // registration.
        screenReceiver = null;
        object3dView = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebinds only after a matching detach, so registrations are not doubled when the view is
        // attached.
        if (this.detached) {
            bindAll2();
            this.detached = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unbinds only once per attached period; the flag makes a repeated detach a no-op.
        if (!this.detached) {
            unbindAll2();
            this.detached = true;
        }
    }

    private void bindAll2() {
        try {
            // Creates a new WeatherControl on every bind, and unbindAll2 destroys the previous
            // one.
            weatherHelper = new WeatherControl(this);

            weatherHelper.registerScreenReceiver();

            weatherHelper.startLoading(false);

            // need handle detach and attach case
            if (callback != null) {
                // Removes this view from the callback and then adds it again, so a rebind after a
                // window detach re-attaches it to the same callback.
                callback.detach((WidgetCallback.Listener) this);
                callback.attach(this);
            }

            if (screenReceiver != null) {
                // Screen off and on drive the animation flags; user-present is only logged by the
                // receiver.
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_USER_PRESENT);
                intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                intentFilter.addAction(Intent.ACTION_SCREEN_ON);
                appContext.registerReceiver(screenReceiver, intentFilter);
            }
            SettingsManager.getInstance().registerListener("temperature_unit", this);
            // timeTickListener is a field initializer, which runs before the constructor body, so
            // it is already set when the constructor calls bindAll2.
            if (timeTickListener != null) {
                CustomItemLooper.getInstance().addListener(timeTickListener);
            }
            ItemViewRegistry.getInstance().register(this);
            WeatherReminderMsgCenter.getInstance().addListener(this);
            WeatherLoader2.getInstance().addListener(WeatherReminderMsgCenter.getInstance());

        } catch (Exception e) {
            LauncherLogs.Logger2.e("AlertClockHostView", "bindAll() e=" + e);
        }
    }

    /**
     * Undoes bindAll2's registrations on the same objects, with the same null checks on
     * weatherHelper, callback and screenReceiver.
     */
    private void unbindAll2() {
        try {
            if (weatherHelper != null) {
                weatherHelper.destroy();
            }

            if (callback != null) {
                callback.detach((WidgetCallback.Listener) this);
            }

            if (screenReceiver != null) {
                appContext.unregisterReceiver(screenReceiver);
            }

            SettingsManager.getInstance().unregisterListener("temperature_unit", this);
            CustomItemLooper.getInstance().removeListener(timeTickListener);

            ItemViewRegistry.getInstance().unregister(this);

            WeatherReminderMsgCenter.getInstance().removeListener(this);
            WeatherLoader2.getInstance().removeListener(WeatherReminderMsgCenter.getInstance());
        } catch (Exception e) {
            LauncherLogs.Logger2.e("AlertClockHostView", "unbindAll() e=" + e);
        }
    }

    /**
     * Each loop tick posts updateTime to Engine3D rather than changing the clock object directly
     * from the looper callback.
     */
    private CustomItemLooper.LooperTask timeTickListener = new CustomItemLooper.LooperTask() {
        @Override
        public void onLoop() {
            Engine3D.getInstance().post(new Runnable() {

                @Override
                public void run() {
                    updateTime();
                }
            });
        }
    };

    public void updateTime() {
        if (dayFirst) {
            // The '&' joins the date and the time in one pattern so a single format call yields
            // both. For example, on 7 March at 14:05 with 24-hour time and month first, the result
            // is "03/07&14:05", and in 12-hour mode the time part is "02:05".
            dateFormat.applyPattern(android.text.format.DateFormat.is24HourFormat(getContext()) ? "dd/MM&HH:mm" : "dd/MM&hh:mm");
        } else {
            dateFormat.applyPattern(android.text.format.DateFormat.is24HourFormat(getContext()) ? "MM/dd&HH:mm" : "MM/dd&hh:mm");
        }
        // Reads the default zone on every tick, so a change of time zone shows at the next update.
        dateFormat.setTimeZone(TimeZone.getDefault());
        calendar.setTimeZone(TimeZone.getDefault());
        calendar.setTimeInMillis(System.currentTimeMillis());

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives an index from
        // 0 to 6 into weekDays; a Wednesday, 4, picks entry 3.
        int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        String day = weekDays[w];
        Date date = calendar.getTime();

        String[] timeAndDate = dateFormat.format(date).split("&");
        // The second part, the time, goes in the main slot, and the first part is put after the
        // weekday name, for example "Wed 03/07".
        clockObject3d.setTimeAndDate(timeAndDate[1], day + " " + timeAndDate[0]);
    }

    private void openSourceActivity(String comeSource) {
        Intent intent = new Intent(getContext(), SourceActivity.class);
        intent.putExtra("come_source", comeSource);
        getContext().startActivity(intent);
    }

    private class TimeClickTask implements Runnable {

        @Override
        public void run() {
            // A time tap loads the city and reports area "1", plus a separate event whose pattern
            // is "1" for 24-hour time and "0" for 12-hour time.
            loadCity(appContext);
            reportWeatherClick("1");
            UserBehaviorReporter.getInstance().report(false, "launcher_time_click",
                    "pattern", android.text.format.DateFormat.is24HourFormat(getContext()) ? "1"
                            : "0");
        }

    }

    /**
     * Walks the installed-app list and skips entries with no package or component. For each
     * package name containing "calendar" it tries the app's own component and then the package's
     * launch intent, and launches the first that resolves, then stops. An exception for one app
     * moves on to the next, and if nothing launches the click is reported as "none".
     */
    private void openCalendar() {
        boolean hasClicked = false;
        List<AppUtils.AppInfo> appInfoList = AppUtils.getAppInfoList(getContext());
        for (int i = 0; i < appInfoList.size(); i++) {
            AppUtils.AppInfo appInfo = appInfoList.get(i);
            if (appInfo == null || TextUtils.isEmpty(appInfo.packageName)
                    || appInfo.componentName == null) {
                continue;
            }

            if (appInfo.packageName.contains("calendar")) {
                try {
                    Intent intent = new Intent();
                    intent.setComponent(appInfo.componentName);

                    String packageName = appInfo.componentName.getPackageName();
                    if (isIntentResolvable(intent)) {
                        appContext.startActivity(intent);
                        hasClicked = true;
                        reportCalendarClick(packageName);
                        break;
                    } else {
                        Intent launchIntent = getContext().getPackageManager()
                                .getLaunchIntentForPackage(packageName);
                        if (isIntentResolvable(launchIntent)) {
                            appContext.startActivity(launchIntent);
                            hasClicked = true;
                            reportCalendarClick(packageName);
                            break;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        if (!hasClicked) {
            reportCalendarClick("none");
        }
    }

    private boolean isIntentResolvable(Intent intent) {
        // MATCH_DEFAULT_ONLY limits the query to activities that accept the default category, the
        // ones startActivity can reach with this intent.
        int flag = PackageManager.MATCH_DEFAULT_ONLY;
        List<ResolveInfo> resolveInfoList = getContext().getPackageManager()
                .queryIntentActivities(intent, flag);
        return resolveInfoList.size() > 0;
    }

    private void reportCalendarClick(String name) {
        UserBehaviorReporter.getInstance().report(false, "launcher_calendar_click",
                "name", name);
    }

    private void loadCity(final Context context) {
        // A null pref means no lookup has finished yet. The lookup reads the city off the main
        // thread and writes the result back on the UI thread, storing an empty pref when no city
        // is found, so later taps take the else branch without starting a thread.
        cachedCity = CommonPrefs.getInstance().getCachedCity();
        if (cachedCity == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String city = CmBaseUtils.CityStore.load(context);
                    UiThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cachedCity = city;
                            if (city == null) {
                                CmBaseUtils.CityStore.clear(context);
                                CommonPrefs.getInstance().setCachedCity("");
                            } else {
                                CmBaseUtils.CityStore.save(context, city);
                                CommonPrefs.getInstance().setCachedCity(city);
                            }
                        }
                    });
                }
            }).start();
        } else {
            CmBaseUtils.CityStore.save(context, cachedCity);
        }
    }

    @Override
    public void onWeatherCleared() {
    }

    @Override
    public void onWeatherLoaded(FlipState result) {
        // Ignores a null result or an empty weather map, so the widget keeps what it last showed.
        if (result == null || result.weatherMap == null || result.weatherMap.size() < 1) {
            return;
        }
        manualRefresh = false;
        String cityName = result.location.getCityName();
        boolean isDaytime = true;
        QuietHours quietHours = result.quietHours;
        if (quietHours != null) {
            isDaytime = quietHours.isAllowedNow();
        }
        // Sorts the map keys in ascending order and uses the entry for the smallest key as the
        // current weather; the raw List means the keys must be comparable with one another.
        List keys = new ArrayList(result.weatherMap.keySet());
        Collections.sort(keys);
        currentWeather = (WeatherItem) result.weatherMap.get(keys.get(0));
        int weather = !CommonPrefs.getInstance().isUseFahrenheit() ? currentWeather.getCelsius()
                : currentWeather.getFahrenheit();
        // Appends a degree sign, so 23 becomes "23°".
        String temperature = weather + "\u00B0";
        int resourceId = 0;
        Bitmap bitmap = null;
        // Prefers the themed bitmap and looks up a drawable id only when no bitmap is returned;
        // the id stays 0 when a bitmap is used.
        if (currentWeather != null) {
            bitmap = getIconBitmap(currentWeather, isDaytime);
            if (bitmap == null) {
                resourceId = getIconResId(currentWeather, isDaytime);
            }
        }

        ClockObject3d.WeatherEffect effect = mapWeatherType(currentWeather.getCategory(), isDaytime);

        if (currentWeather == null || manualRefresh) {
            updateWeatherPrompt();
        } else {
            clockObject3d.setWeather(cityName, temperature, isDaytime, resourceId, bitmap, effect);
        }
    }

    public Bitmap getIconBitmap(WeatherItem weatherItem, boolean isDaytime) {
        // A null item falls back to a named bitmap from the current theme instead of the item's
        // own icon.
        return weatherItem == null ? ThemeManager.getInstance().loadBitmap("duoyun_upgrade") : weatherItem
                .loadIconBitmap(true, isDaytime);
    }

    public int getIconResId(WeatherItem weatherItem, boolean isDaytime) {
        // A null item falls back to a fixed drawable, matching the bitmap fallback in
        // getIconBitmap.
        return (null == weatherItem) ? R.drawable.weather_icon_duoyun_upgrade : weatherItem
                .getIconResId(true, isDaytime);
    }

    @Override
    public void onWeatherRequestFailed() {
        // Marks the failure so that later click reports carry source "2" until a load succeeds,
        // then shows the prompt.
        manualRefresh = true;
        updateWeatherPrompt();
    }

    private void updateWeatherPrompt() {
        // Without a city the prompt asks the user to set one and uses the n/a icon; with a city it
        // shows the city name with refresh text and icon.
        if (TextUtils.isEmpty(getCity())) {
            clockObject3d.setWeatherPrompt("", getContext().getString(R.string.weather_widget_set_city),
                    R.drawable.ic_weather_na);
        } else {
            clockObject3d.setWeatherPrompt(getCity(), getContext()
                            .getString(R.string.weather_widget_refresh),
                    R.drawable.ic_weather_refresh);
        }
    }

    /**
     * Groups weather categories into the clock's visual effects, several groups sharing Rain or
     * Snow; any category not listed maps to Unknown.
     */
    public ClockObject3d.WeatherEffect mapWeatherType(final WeatherItem.WeatherCategory weatherType, boolean isDayTime) {
        ClockObject3d.WeatherEffect weatherEffect;
        switch (weatherType) {
            case TORRENTIAL_RAIN:
            case TORRENTIAL_RAIN_TO_DOWNPOUR:
            case DOWNPOUR:
            case DOWNPOUR_TO_RAINSTORM:
            case RAINSTORM:
            case RAINSTORM_TO_HEAVY_RAIN:
            case HEAVY_RAIN:
            case MODERATE_RAIN_TO_HEAVY_RAIN:
            case MODERATE_RAIN:
            case XY_TO_ZY:
            case XY:
            case MMY:
            case DZY:
            case ZZY:
            case XZY:
            case DMMY:
            case ZDY:
            case DDY:
            case DYX:
                weatherEffect = ClockObject3d.WeatherEffect.Rain;
                break;
            case DDYBB:
            case DBB:
            case ZBB:
            case XBB:
            case DLYBB:
            case ZLYBB:
                weatherEffect = ClockObject3d.WeatherEffect.Rain;
                break;
            case TDLY:
            case DLY:
            case ZLY:
            case XLY:
            case XXLY:
            case DLZY:
            case ZLZY:
            case XLZY:
                weatherEffect = ClockObject3d.WeatherEffect.Rain;
                break;
            case WLWY:
            case YYDDY:
            case SY:
            case YXY:
                weatherEffect = ClockObject3d.WeatherEffect.Sunny;
                break;
            case ZY:
            case DY:
            case HDY:
                weatherEffect = ClockObject3d.WeatherEffect.Cloudy;
                break;
            case YT:
            case TBYA:
                weatherEffect = ClockObject3d.WeatherEffect.Overcast;
                break;
            case DW:
            case ZW:
            case XW:
            case YM:
                weatherEffect = ClockObject3d.WeatherEffect.Fog;
                break;
            case QSCB:
            case SCB:
            case ZDSC:
            case SLSC:
                weatherEffect = ClockObject3d.WeatherEffect.Dust;
                break;
            case LJF:
            case RDFB:
            case JF:
                weatherEffect = ClockObject3d.WeatherEffect.Wind;
                break;
            case TDBX:
            case TDBXTODBX:
            case DBX:
            case DBXTOBX:
            case BX:
            case BXTODX:
            case DX:
            case DXTOZX:
            case ZX:
            case XXTOZX:
            case XX:
            case LXXX:
            case DZX:
            case ZZX:
            case XZX:
            case XXZX:
                weatherEffect = ClockObject3d.WeatherEffect.Snow;
                break;
            case DYJX:
            case ZYJX:
            case XYJX:
                weatherEffect = ClockObject3d.WeatherEffect.Snow;
                break;
            default:
                weatherEffect = ClockObject3d.WeatherEffect.Unknown;
                break;
        }
        return weatherEffect;
    }

    private class WeatherRefreshTask implements Runnable {

        @Override
        public void run() {
            // A refresh tap reloads the weather and is reported with area "3".
            weatherHelper.startLoading(false);
            reportWeatherClick("3");
        }

    }

    /**
     * Area codes used in this view: "1" time, "2" calendar, "3" refresh, "4" weather text or icon.
     * Source is "2" after a failed request and "1" otherwise, and mode is always "1".
     */
    private void reportWeatherClick(String area) {
        UserBehaviorReporter.getInstance().report(false, "launcher_wea_click", "source",
                manualRefresh ? "2" : "1", "area", area, "mode", "1");
    }

    /**
     * Keeps screenOff current so that startAnimation refuses to run while the display is off, even
     * if the host is resumed.
     */
    class ScreenStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_USER_PRESENT)) {
                Logger.d("Intent.ACTION_USER_PRESENT");
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                Logger.d("Intent.ACTION_SCREEN_OFF");
                // Sets the flag before pausing, so a startAnimation triggered by a resume while
                // the screen stays off does nothing.
                screenOff = true;
                pauseAnimation();
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                // SCREEN_ON clears the flag and restarts the animation while resumed.
                screenOff = false;
                startAnimation();
                Logger.d("Intent.ACTION_SCREEN_ON");
            }
        }
    }

    @Override
    protected boolean supportsBackground() {
        return true;
    }
}
