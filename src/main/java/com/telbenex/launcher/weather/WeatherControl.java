/*
 * Coordinates weather loading: it owns the weather preferences, a location cache and a
 * WeatherLoader2, starts loads on ThreadManager thread 4, and receives results through the
 * WeatherDataSource callbacks, loadFromWithFallback on success and loadFrom on failure. The shared
 * loading flag is set by startLoading and cleared by either callback, so every refresh trigger
 * skips starting a second load. When a listener is present, each result callback replaces a
 * pending RefreshTask in TaskScheduler if locating is enabled, which keeps periodic reloads going.
 * Screen-on and connectivity broadcasts, and NetworkManager notifications, cause throttled
 * refreshes. The first startLoading builds the loader and attaches this instance, and destroy
 * undoes the scheduling, attachment and registrations.
 */
package com.telbenex.launcher.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.alterel.common.Commons;
import com.cmcm.launcher.utils.ScheduledTask;
import com.cmcm.launcher.utils.TaskScheduler;
import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.launcher.utils.UiThreadUtils;
import com.cmcm.launcher.utils.LauncherLogs.Logger2;
import com.cmnow.weather.request.model.ILocationData;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.cmbase.util.NetworkState;
import com.telbenex.launcher.network.NetworkManager;
import com.telbenex.launcher.notification.shortcutbar.ShortcutBarNotifier.ShortcutBarReminderState;
import com.telbenex.launcher.notification.shortcutbar.ShortcutBarNotifier.ShortcutBarWeatherState;
import com.cmcm.launcher.utils.DeviceUtils2;
import com.telbenex.launcher.weather.locate.LocationHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class WeatherControl implements WeatherDataSource, Observer {
    private WeatherPrefs weatherPrefs;
    private LocationCache2 locationCache;
    private WeatherLoader2 loader;
    /**
     * Set just before loader.load and cleared by either result callback; refresh triggers do not
     * start a load while it is true.
     */
    private boolean loading;
    /**
     * Wall-clock milliseconds of the last net-change reload; refreshAfterNetChange allows at most
     * one reload per two minutes after it.
     */
    private long lastNetChangeTime;
    /**
     * Milliseconds of the last refreshWeather pass that got past the network check; later passes
     * within two minutes return early.
     */
    private long lastForceUpdateTime;
    /**
     * 30 min = 1,800,000 ms, the minimum age of the last locate before a net change may reload.
     */
    private final long expireMillis = 30 * 60 * 1000L;
    /**
     * Each result callback cancels its previous task before creating a new one, so at most one
     * success retry and one failure retry are queued.
     */
    private ScheduledTask successTask;
    private ScheduledTask failureTask;
    /**
     * Seconds, set by RefreshTask and reset to 0 by both result callbacks.
     */
    private long lastRefreshTime;
    /**
     * The code of this value is sent as the source of failure reports, and the latest trigger
     * overwrites it.
     */
    private RefreshSource refreshSource;
    /**
     * Both are kept so that destroy unregisters only after registerScreenReceiver has run.
     */
    private ScreenNetReceiver screenReceiver;
    private IntentFilter receiverFilter;
    private WeatherDisplay listener;

    /**
     * Makes startLoading run reloadLoader only on its first pass.
     */
    private boolean initialized = false;

    /**
     * This constructor leaves locationCache and loader null; reloadLoader builds them on the first
     * startLoading.
     */
    public WeatherControl(WeatherDisplay listener) {
        weatherPrefs = WeatherPrefs.getInstance();
        checkUsMcc();
        refreshSource = RefreshSource.Other;
        this.listener = listener;
    }

    /**
     * Builds the cache and loader at once and initializes the preferences on thread 4; listener
     * stays null, so the result callbacks schedule no retries.
     */
    public WeatherControl() {
        weatherPrefs = WeatherPrefs.getInstance();
        checkUsMcc();
        locationCache = new LocationCache2();
        loader = new WeatherLoader2(locationCache, WeatherLoader2.LoadPage.LoadWeather);
        refreshSource = RefreshSource.Other;
        ThreadManager.post(4, new Runnable() {
            @Override
            public void run() {
                if (weatherPrefs != null) {
                    weatherPrefs.init();
                }
            }
        });
    }


    public void setLastRefreshTime(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }

    public void setRefreshSource(RefreshSource refreshSource) {
        this.refreshSource = refreshSource;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Runs on thread 4 and starts a load only when a context with network exists, two minutes have
     * passed since the last pass that got this far, the cache reports the last load as expired,
     * and no load is running. Example: a screen-on at t=0 s passes this check, and a connectivity
     * change at t=90 s returns early.
     */
    public void refreshWeather(final RefreshSource source) {
        ThreadManager.post(4, new Runnable() {
            @Override
            public void run() {
                Context context = LauncherHolder.getInstance().getContext();
                if (context == null || !NetworkState.isConnected(context)) {
                    WeatherLoader2.log("cannot update weather cause no net");
                    return;
                }
                // 2 minutes = 120,000 ms.
                if (System.currentTimeMillis() - lastForceUpdateTime < 1000 * 60 * 2) {
                    WeatherLoader2.log("cannot update weather cause time not expire");
                    return;
                }
                // The stamp is taken before the expiry check, so a pass that finds the data fresh
                // still blocks the next two minutes.
                lastForceUpdateTime = System.currentTimeMillis();
                // The stored load time is in seconds, so the current time is converted to seconds
                // for the comparison.
                long currentTimestamp = System.currentTimeMillis() / 1000;
                long lastLoadTime = weatherPrefs.getLastLoadTime();
                if (locationCache.isLocationExpired(lastLoadTime, currentTimestamp)) {
                    // The source is recorded only on expiry, even if a load is already running.
                    refreshSource = source;
                    if (!loading) {
                        startLoading(false);
                    }
                }
            }
        });
    }

    /**
     * Covers screen on and off and connectivity broadcasts, and also subscribes this instance to
     * NetworkManager; destroy removes both.
     */
    public void registerScreenReceiver() {
        receiverFilter = new IntentFilter();
        receiverFilter.addAction(Intent.ACTION_SCREEN_ON);
        receiverFilter.addAction(Intent.ACTION_SCREEN_OFF);
        receiverFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        screenReceiver = new ScreenNetReceiver();
        LauncherHolder.getInstance().getContext().registerReceiver(screenReceiver, receiverFilter);
        NetworkManager.getInstance().addObserver(this);
    }

    /**
     * Reinitializes the preferences, replaces the cache and loader with new ones and initializes
     * the loader. It then attaches this control to WeatherLoader2 on thread 0, inline when already
     * on that thread and posted otherwise.
     */
    public void reloadLoader() {
        if (weatherPrefs != null) {
            weatherPrefs.init();
        }
        locationCache = new LocationCache2();
        loader = new WeatherLoader2(locationCache, WeatherLoader2.LoadPage.LoadWeather);
        loader.init();
        Runnable loaderTask = new Runnable() {
            @Override
            public void run() {
                WeatherLoader2.attach(WeatherControl.this);
            }
        };

        if(ThreadManager.runningOn(0)){
            loaderTask.run();
        }else{
            ThreadManager.post(0, loaderTask);
        }
    }

    /**
     * Runs only while CommonPrefs reports the check as not done, and stores whether the locale
     * equals Locale.US and the MCC equals a fixed code; without a context nothing is stored.
     */
    private void checkUsMcc() {
        Context context = LauncherHolder.getInstance().getContext();
        if (context == null) {
            return;
        }
        if (!CommonPrefs.getInstance().isUsMccChecked()) {
            Locale currentLocale = context.getResources().getConfiguration().locale;
            boolean isInUsMcc = Locale.US.equals(currentLocale) && "310".equals(Commons.getMCC
                    (context));
            CommonPrefs.getInstance().setUsMcc(isInUsMcc);
        }
    }

    public WeatherLoader2 getLoader() {
        return loader;
    }

    public void setAutoLocateEnabled(boolean isDisabled) {
        weatherPrefs.setLocateDisabled(isDisabled);
    }

    /**
     * Does nothing when the loader is null or the derived name is empty; otherwise it always sets
     * the source to SelectCity, clears the stored location names and stores the new name.
     */
    public void onLocationChanged(ILocationData locationData) {
        final String locationName = WeatherDataConverter.getLocationName(locationData);
        if (loader != null && !TextUtils.isEmpty(locationName)) {

            // Stored weather is cleared and the widget refreshed only when the name differs,
            // ignoring case, from the stored city name.
            if (!locationName.equalsIgnoreCase(weatherPrefs.getCityName())) {
                weatherPrefs.clearWeatherData();
                LocationHelper.getInstance().setLocationInfo(WeatherDataConverter.toLocationInfo(locationData));
                // The location is saved as longitude then latitude, and only when the helper
                // accepts the latitude.
                if (LocationHelper.getInstance().isValidLatitude(Double.valueOf(locationData.getLatitude()))) {
                    LocationHelper.getInstance().saveLocation(new double[]{locationData.getLongitude(), locationData.getLatitude()});
                }
                LauncherApplication application = LauncherApplication.getInstance();
                Context context = application.getApplicationContext();
                WeatherWidgetUpdater.getInstance().update(context);
            }
            refreshSource = RefreshSource.SelectCity;
            weatherPrefs.clearLocationNames();
            weatherPrefs.setCityName(locationName);
        }
    }

    /**
     * Returns the most specific name present, checking county, city, province and then country.
     * For example, params holding city_name and country_name yield the city name, while missing
     * params or none of these keys yield an empty string.
     */
    public String getCityName() {
        HashMap<String, String> params = weatherPrefs.getCityParams();
        if (params != null) {

            if (params.containsKey("county_name")) {
                return params.get("county_name");
            } else if (params.containsKey("city_name")) {
                return params.get("city_name");
            } else if (params.containsKey("province_name")) {
                return params.get("province_name");
            } else if (params.containsKey("country_name")) {
                return params.get("country_name");
            }
        }
        return "";
    }

    /**
     * Re-posts itself to thread 4 when called from another thread, so loader setup and the loading
     * flag change there.
     */
    public void startLoading(final boolean updateLocation) {
        if (!ThreadManager.runningOn(4)) {
            ThreadManager.post(4, new Runnable() {
                @Override
                public void run() {
                    startLoading(updateLocation);
                }
            });
        } else {
            // The first pass builds the loader through reloadLoader, which also covers the
            // constructor that leaves it null.
            if (initialized == false) {
                reloadLoader();
                initialized = true;
            }
            if (loader != null) {
                loadWeather();
                // The flag is set before load, so a callback that load triggers can clear it
                // afterwards.
                loading = true;
                loader.load(updateLocation);
            } else {
                WeatherLoader2.log("cannot update weather cause loader==null");
            }
        }
    }

    /**
     * Only tells the loader to stop; the loading flag stays set until a result callback clears it.
     */
    public void stopLoading() {
        if (loader != null) {
            loader.setLoading(false);
        }
    }

    /**
     * Cancels both retry tasks, detaches from WeatherLoader2 and cancels the loader, then
     * unregisters the receiver and network observer if registerScreenReceiver set them.
     */
    public void destroy() {
        Logger2.d("WeatherSdkLoader", "WeatherControl..destroy");
        if (successTask != null) {
            TaskScheduler.getInstance().cancel(successTask);
        }
        if (failureTask != null) {
            TaskScheduler.getInstance().cancel(failureTask);
        }
        if (loader != null) {
            WeatherLoader2.detach(this);
            loader.cancel();
        }
        if (screenReceiver != null && receiverFilter != null) {
            LauncherHolder.getInstance().getContext().unregisterReceiver(screenReceiver);
            NetworkManager.getInstance().deleteObserver(this);
        }
    }

    /**
     * Posts onLoadStart to the UI thread because startLoading calls this from thread 4.
     */
    @Override
    public void loadWeather() {
        UiThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(listener != null){
                    listener.onLoadStart();
                }
            }
        });
    }

    /**
     * Success callback: clears loading and passes the whole FlipState to the listener. For results
     * not read from cache, it resets lastRefreshTime and replaces the pending success task with
     * one due after the locate interval.
     */
    @Override
    public void loadFromWithFallback(final FlipState flipState, LoadSource source) {
        WeatherLoader2.log("success update weather " + source);
        final HashMap<String, WeatherItem> weatherResults = flipState.weatherMap;
        loading = false;

        if (listener != null) {
            listener.onWeatherLoaded(flipState);
            if (source != LoadSource.Cache) {
                //如果从网络获取数据则取消重试
                lastRefreshTime = 0;
                if (successTask != null) {
                    TaskScheduler.getInstance().cancel(successTask);
                }
                successTask = new RefreshTask(this);
                // A new task is created even when locating is disabled, but in that case it is
                // never scheduled.
                if (locationCache.isLocateEnabled()) {
                    TaskScheduler.getInstance().schedule(successTask, locationCache.getLocateIntervalMs());
                }
            }
        }
    }

    /**
     * Sends launcher_wea_fail_info with netstatus 2 for wifi, 0 for none and 1 otherwise. It also
     * sends the loader degree and the refresh source code, for example 2 for ScreenOn.
     */
    private void reportFailure() {
        if (loader != null) {
            String netWorkType = DeviceUtils2.getNetworkType();
            String netStatus = "1";
            if (netWorkType.equalsIgnoreCase("wifi")) {
                netStatus = "2";
            } else if (netWorkType.equalsIgnoreCase("none")) {
                netStatus = "0";
            }
            if (lastRefreshTime != 0) {
                lastRefreshTime = 0;
            }
            String cacheFadeStr = "none";
            if (weatherPrefs.getLastLoadTime() != 0) {
                // cachefade is the number of whole hours since the last load, so a load 7,500 s
                // ago gives 2; with no stored load time it stays none.
                cacheFadeStr = Long.toString((System.currentTimeMillis() / 1000 - weatherPrefs.getLastLoadTime()) / 3600);
            }
            UserBehaviorReporter.getInstance().report(
                    false,
                    "launcher_wea_fail_info",
                    "cachefade", cacheFadeStr,
                    "netstatus", netStatus,
                    "degree", Integer.toString(loader.getDegree()),
                    "source", Integer.toString(refreshSource.getCode()));
        }
    }

    /**
     * Failure callback: clears loading, reports, and tells the listener. It then replaces the
     * pending failure task with one due after the location max age when locating is enabled, and
     * finally checks whether the data is stale.
     */
    @Override
    public void loadFrom(LoadSource source) {
        WeatherLoader2.log("failed update weather " + source);
        loading = false;
        reportFailure();
        if (listener != null) {
            listener.onWeatherRequestFailed();
            if (failureTask != null) {
                TaskScheduler.getInstance().cancel(failureTask);
            }
            failureTask = new RefreshTask(this);
            if (locationCache.isLocateEnabled()) {
                TaskScheduler.getInstance().schedule(failureTask, locationCache.getLocationMaxAgeMs());
            }
            notifyStaleWeather();
        }
    }

    /**
     * Works in seconds: 5 h = 18,000 s, so a last load 20,000 s ago fires onWeatherExpired. A
     * stored time of 0 makes the difference the whole epoch in seconds, so it also fires.
     */
    private void notifyStaleWeather() {
        long lastLoadTime = weatherPrefs.getLastLoadTime();
        long timeDiff = System.currentTimeMillis() / 1000 - lastLoadTime;
        // 数据超过5小时未更新
        if (listener != null && timeDiff > 5 * 60 * 60) {
            listener.onWeatherExpired();
        }
    }

    @Override
    public void reportEvent(HashMap<String, String> error, String reason, boolean cached) {

    }

    /**
     * Reloads only when the last locate is over 30 minutes old and the last net-change reload was
     * over two minutes ago. For example, a locate 40 minutes ago and a net reload one minute ago
     * are logged and skipped.
     */
    private void refreshAfterNetChange() {
        WeatherLoader2.log("...update weather after net changed");
        if (loader != null && System.currentTimeMillis() - locationCache.getLastLocateTime() > expireMillis &&
                System.currentTimeMillis() - lastNetChangeTime > 1000 * 60 * 2) {
            // The stamp moves only when a reload actually happens, so skipped calls do not extend
            // the wait.
            lastNetChangeTime = System.currentTimeMillis();
            loader.reload();
        } else {
            WeatherLoader2.log("cannot update weather cause after net change");
        }
    }

    /**
     * NetworkManager observer: on thread 4 it tries refreshAfterNetChange only when no load is
     * running and either the weather or the reminder shortcut bar is shown.
     */
    @Override
    public void update(Observable o, Object arg) {
        ThreadManager.post(4, new Runnable() {
            @Override
            public void run() {
                if (!loading && ((ShortcutBarWeatherState.isShown()
                        || ShortcutBarReminderState.isShown()))) {
                    refreshAfterNetChange();
                }
            }
        });
    }

    /**
     * Each code is reported as the source of a failure event, so renumbering changes the reported
     * values.
     */
    public enum RefreshSource {
        AutoRefresh(1),
        ScreenOn(2),
        SelectCity(3),
        Other(4),
        FromDetailPage(5),
        FromNetChange(6),
        AutoRefreshFromDeatilPage(7);

        private int code;

        RefreshSource(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Screen-on and connectivity broadcasts both go through refreshWeather and its network,
     * two-minute and expiry checks. Screen-off does nothing, and broadcasts that arrive before the
     * loader and cache exist are only logged.
     */
    class ScreenNetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && loader != null && locationCache != null) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    WeatherLoader2.log("after screen on update weather");
                    refreshWeather(RefreshSource.ScreenOn);
                } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    WeatherLoader2.log("after net enable auto update weather");
                    refreshWeather(RefreshSource.FromNetChange);
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                }
            } else {
                WeatherLoader2.log("cannot update weather cause null pointer");
            }
        }
    }

    /**
     * Holds the control weakly so that a queued task does not keep it reachable; once the control
     * is collected, a run does nothing.
     */
    static class RefreshTask extends ScheduledTask {
        private WeakReference<WeatherControl> ownerRef;

        public RefreshTask(WeatherControl weatherControl) {
            ownerRef = new WeakReference<WeatherControl>(weatherControl);
        }

        @Override
        public void run() {
            // Runs on the UI thread, marks the refresh as AutoRefresh with the time in seconds,
            // and starts a load only when none is running; startLoading then re-posts to thread 4.
            UiThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WeatherControl weatherControl = ownerRef.get();
                    if (weatherControl != null) {
                        weatherControl.setLastRefreshTime(System.currentTimeMillis() / 1000L);
                        weatherControl.setRefreshSource(RefreshSource.AutoRefresh);
                        if (!weatherControl.isLoading()) {
                            Logger2.d("WeatherSdkLoader", "task启动了");
                            weatherControl.startLoading(false);
                            WeatherLoader2.log("auto update weather");
                        } else {
                            WeatherLoader2.log("cannot auto update weather cause isLoading == false");
                        }
                    }
                }
            });
        }
    }
}
