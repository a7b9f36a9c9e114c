/*
 * Runs the weather detail screen. It owns a weather loader and a list of section controllers,
 * chooses between a network update and a local load, and forwards each loader callback to the
 * controllers in the order they were added. The constructor registers the page as a loader
 * listener, builds the controllers and starts the first refresh, and onDestroy reverses the
 * registration and releases the controllers. The page also tracks the temperature unit, formats
 * update times for display and shows a one-time flip guide.
 */
package com.telbenex.launcher.weather.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.DateUtils;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.R;
import com.telbenex.launcher.weather.FlipState;
import com.telbenex.launcher.weather.LocationCache2;
import com.telbenex.launcher.weather.WeatherDataSource;
import com.telbenex.launcher.weather.WeatherLoader2;
import com.telbenex.launcher.weather.WeatherPrefs;
import com.telbenex.launcher.weather.WeatherResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 天气详情页面
 */
public class WeatherDetailPage implements WeatherDataSource {
    private Activity activity;
    private WeatherLoader2 loader;
    private LocationCache2 locationCache;
    private WeatherPrefs weatherData;
    private boolean isCelsius;
    /**
     * Holds the last refresh decision. True means refresh started a network update instead of a
     * local load.
     */
    private boolean needRefresh = false;

    /**
     * Callbacks reach the controllers in insertion order. onDestroy sets this list to null, so no
     * callback may touch it afterwards.
     */
    private List<BaseWeatherController> controllers = new ArrayList<BaseWeatherController>();
    private TodayWeatherController todayController;
    /**
     * Kept outside the controller list, so it gets no weather callbacks and is destroyed on its
     * own in onDestroy.
     */
    private WeatherDetailAdController adController;
    /**
     * Created only when the flip guide is shown. cancelPendingFlip relies on it staying null
     * otherwise.
     */
    private WeatherResponse.WeatherFlipController reverseController;

    public WeatherDetailPage(Activity activity) {
        this.weatherData = WeatherPrefs.getInstance();
        this.activity = activity;
        this.locationCache = new LocationCache2();
        this.loader = new WeatherLoader2(this.locationCache, WeatherLoader2.LoadPage.DetailPage);
        this.loader.setEnabled(true);
        this.loader.getLocator().init();
        WeatherLoader2.addListener(this);

        // Celsius unless the stored preference selects Fahrenheit.
        isCelsius = !CommonPrefs.getInstance().isUseFahrenheit();
        // Controllers must exist before refresh(true), so that callbacks from the first load reach
        // the full list.
        initControllers();
        refresh(true);
    }

    private void initControllers() {
        this.adController = new WeatherDetailAdController(activity);
        this.todayController = new TodayWeatherController(activity, this, isCelsius);
        addController(this.todayController);
        addController(new ForecastController(activity, this, isCelsius));
        addController(new AirQualityController(activity, this, isCelsius));
        addController(new RefreshViewController(activity, this, isCelsius));
        addController(new BodyFeelWeatherController(activity, this, isCelsius));
    }

    public void refresh(boolean firstRefresh) {
        if (this.loader == null) {
            return;
        }

        loader.cancel();

        // The threshold depends on the flag. With true, data older than two hours triggers update
        // and anything newer loads locally.
        needRefresh = isRefreshRequired(firstRefresh);
        if (needRefresh) {
            loader.update(firstRefresh);
        } else {
            loader.loadLocal(firstRefresh);
        }
    }

    public void setAutoRefresh(boolean autoRefresh) {
        if (this.loader == null) {
            return;
        }

        this.loader.cancel();
        this.loader.setAutoRefresh(autoRefresh);
    }

    public boolean isRefreshNeeded() {
        return needRefresh;
    }

    /**
     * The flag selects the stale limit: two hours when true, 30 minutes when false. For example,
     * data loaded 45 minutes ago is fetched again when the flag is false but read locally when it
     * is true. While the loader is busy the result is false.
     */
    private boolean isRefreshRequired(boolean fromUser) {
        boolean result = false;
        if (loader != null) {
            if (!loader.isLoading()) {
                // The stored load time is in seconds and is scaled to milliseconds to compare with
                // currentTimeMillis.
                long time = weatherData.getLastLoadTime() * 1000;
                final long REFRESH_NORMAL = DateUtils.HOUR_IN_MILLIS / 2;
                final long REFRESH_DEFAULT_TIME = 2 * DateUtils.HOUR_IN_MILLIS;
                long refreshTime;
                if (fromUser) {
                    refreshTime = REFRESH_DEFAULT_TIME;
                } else {
                    refreshTime = REFRESH_NORMAL;
                }
                result = ((System.currentTimeMillis() - time) > refreshTime);
            }
        }

        return result;
    }

    /**
     * Returns the most specific name present, checked in the order county, city, province,
     * country. Returns an empty string when there are no params or none of these keys.
     */
    public String getCityName() {
        HashMap<String, String> data = weatherData.getCityParams();
        if (data != null && !data.isEmpty()) {
            if (data.containsKey("county_name")) {
                return data.get("county_name");
            } else if (data.containsKey("city_name")) {
                return data.get("city_name");
            } else if (data.containsKey("province_name")) {
                return data.get("province_name");
            } else if (data.containsKey("country_name")) {
                return data.get("country_name");
            }
        }
        return "";
    }

    public void addController(BaseWeatherController controller) {
        controllers.add(controller);
    }

    @Override
    public void loadWeather() {
        for (BaseWeatherController controller : controllers) {
            controller.refresh();
        }
    }

    @Override
    public void loadFrom(WeatherDataSource.LoadSource source) {
        for (BaseWeatherController controller : controllers) {
            controller.onWeatherLoaded(source);
        }
    }

    @Override
    public void reportEvent(HashMap<String, String> map, String iconId, boolean fromCache) {
        for (BaseWeatherController controller : controllers) {
            controller.onWeatherData(map, iconId);
        }
    }

    @Override
    public void loadFromWithFallback(FlipState state, WeatherDataSource.LoadSource source) {
        // While the loader is paused, the state change is dropped entirely, including the flip
        // guide.
        if (!loader.isPaused()) {
            showFlipGuideIfNeeded();
            for (BaseWeatherController controller : controllers) {
                controller.onStateChanged(state, source);
            }
        }
    }

    private void showFlipGuideIfNeeded() {
        // Marking the guide shown right after showing it keeps it to a single appearance while
        // that preference holds.
        if (CommonPrefs.getInstance().shouldShowFlipGuide()) {
            reverseController = new WeatherResponse.WeatherFlipController(activity);
            reverseController.show();
            CommonPrefs.getInstance().setFlipGuideShown();
        }
    }

    public WeatherLoader2 getLoader() {
        return loader;
    }

    public void loadFromBundle(Bundle args) {
        String cityName = "";
        // A missing city key leaves the name empty. A missing cache flag reads as false and leads
        // to refresh(false), which applies the 30-minute rule.
        if (args.containsKey("bundle_city")) {
            cityName = args.getString("bundle_city", "");
        }
        todayController.setCityName(cityName);

        boolean loadFromCache = args.getBoolean("load_from_cache");
        if (loadFromCache) {
            loader.loadFromCache(false);
        } else {
            refresh(false);
        }
    }

    public void onDestroy() {
        // The listener is removed first, so no loader callback reaches the controller list after
        // it is cleared and set to null.
        if (loader != null) {
            WeatherLoader2.removeListener(this);
            loader.cancel();
        }
        for (BaseWeatherController controller : controllers) {
            controller.onDestroy();
        }
        if (adController != null) {
            adController.destroy();
        }
        controllers.clear();
        controllers = null;
        activity = null;
    }

    /**
     * A null context counts as 24-hour. Otherwise only the exact setting "24" does, so an unset
     * value means 12-hour.
     */
    public static boolean is24HourFormat(Context context) {
        String strTimeFormat = "24";
        if (context != null) {
            strTimeFormat = android.provider.Settings.System.getString(
                    context.getContentResolver(), Settings.System.TIME_12_24);
        } else {
            return true;
        }
        return "24".equals(strTimeFormat);
    }

    public static String formatTime(Context context, long lastUpdateTime) {
        String result = "";
        // Returns an empty string for a null context or a time that is zero or negative.
        if (context != null && lastUpdateTime > 0) {
            String timeFormat;
            if (is24HourFormat(context)) {
                timeFormat = "yyyy-MM-dd HH:mm:ss";
            } else {
                timeFormat = "yyyy-MM-dd hh:mm:ss";
            }
            SimpleDateFormat format = new SimpleDateFormat(timeFormat);
            Date tempDate = new Date();
            tempDate.setTime(lastUpdateTime);
            // Characters 11 to 16 of the formatted text are hour and minute. A time of 14:05:30
            // gives "14:05" in 24-hour mode, or "02:05" followed by the afternoon label in 12-hour
            // mode.
            String timeStamp = format.format(tempDate).substring(11, 16);
            if (is24HourFormat(context)) {
                result = timeStamp;
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(lastUpdateTime);
                // Calendar.AM_PM is 1 for PM, which selects the afternoon string.
                int amOrPm = calendar.get(Calendar.AM_PM);
                String isPmDateTag;
                if (amOrPm == 1) {
                    isPmDateTag = context.getResources().getString(R.string.weather_detailed_afternoon);
                } else {
                    isPmDateTag = context.getResources().getString(R.string.weather_detailed_morning);
                }
                result = timeStamp + " " + isPmDateTag;
            }
        }
        return result;
    }

    public long getLastUpdateTime() {
        if (loader != null) {
            // Scales stored seconds to milliseconds. Returns 0 only when there is no loader.
            return weatherData.getLastLoadTime() * 1000;
        }
        return 0;
    }

    public void onResume() {
        todayController.onResume();
    }

    /**
     * The unit is read from the stored preference rather than toggled here. Controllers receive
     * setCelsius only when the unit differs from the current one, while refreshTemperature and the
     * click report run every time.
     */
    public void onWeatherClick() {
        boolean newVal = !CommonPrefs.getInstance().isUseFahrenheit();
        if (newVal != isCelsius) {
            for (BaseWeatherController controller : controllers) {
                controller.setCelsius(newVal);
            }
        }
        isCelsius = newVal;

        todayController.refreshTemperature();

        UserBehaviorReporter.getInstance().report(false,
                "launcher_home_wea_details", "click",
                String.valueOf(0));
    }

    public void onCityChanged() {
        todayController.onCityChanged();
    }

    /**
     * Returns true when a showing flip guide was cancelled, and false when there was nothing to
     * cancel.
     */
    public boolean cancelPendingFlip() {
        if (reverseController != null && reverseController.isShowing()) {
            reverseController.cancel();
            return true;
        }
        return false;
    }
}
