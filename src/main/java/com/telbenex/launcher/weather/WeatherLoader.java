/*
 * Loads weather and delivers the outcome to registered LoaderListener objects on the UI thread.
 * load() either asks a LocationProvider for a fix, moving to the next provider on failure within a
 * timeout posted to a main-looper Handler, or uses coordinates stored in LocationHelper;
 * collectInfo() then decides whether to start a TWC request through WeatherRequestManager. The
 * manager calls back onRequestStarted and then onRequestDone, which converts the model to a
 * WeatherBundle, saves the location and notifies listeners before reset() stops the locator. Two
 * static flags shared by every instance stop a second location or weather request from starting
 * while one is marked in flight.
 */
package com.telbenex.launcher.weather;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmcm.launcher.utils.ActionDispatcher;
import com.cmcm.launcher.utils.LauncherLogs.Logger2;
import com.cmcm.launcher.utils.UiThreadUtils;
import com.cmnow.weather.request.RequestStatus;
import com.cmnow.weather.request.WeatherRequestManager;
import com.cmnow.weather.request.callback.WeatherDataCallback;
import com.cmnow.weather.request.listener.WeatherRequestListener;
import com.cmnow.weather.request.listener.WeatherRequestResult;
import com.cmnow.weather.request.model.CityWeatherDataModel;
import com.cmnow.weather.request.model.HourlyForecastData;
import com.cmnow.weather.request.model.ILocationData;
import com.cmnow.weather.request.model.LocationDataFactory;
import com.cmnow.weather.request.model.WeatherData;
import com.cmnow.weather.request.provider.WeatherProvider;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.location.CityLocation;
import com.telbenex.launcher.weather.locate.GooglePlayLocationProvider;
import com.telbenex.launcher.weather.locate.LocateManager;
import com.telbenex.launcher.weather.locate.LocationHelper;
import com.telbenex.launcher.weather.locate.LocationProvider;
import com.telbenex.launcher.weather.locate.LocationProviderListener;
import com.telbenex.launcher.weather.locate.LocationResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

public class WeatherLoader implements WeatherRequestListener, LocationProviderListener {

    private Context context;
    /**
     * Read only for the last load time, in seconds, by isCacheExpired().
     */
    private WeatherPrefs cache;
    /**
     * Dispatch copies this list into an array first, so adding or removing a listener during a
     * callback does not disturb the loop.
     */
    private ArrayList<LoaderListener> callbacks;
    /**
     * Current provider; onFailure() swaps in its next provider, and reset() stops whichever one is
     * current.
     */
    private LocationProvider locator;
    /**
     * Replaced on each load(); its method, timeout and minTime drive load(), onFailure() and
     * isLoadTimeout().
     */
    private LoadRequest request;
    /**
     * Bound to the main looper, so timeoutRunnable runs on the UI thread whatever thread built the
     * loader.
     */
    private Handler handler;

    private boolean isLoading;
    /**
     * Set by cancel() or the timeout and cleared at the start of load(); while set, location and
     * weather callbacks return without notifying anyone.
     */
    private boolean isCancelled;

    /**
     * Wall-clock milliseconds at which load() began, compared with request.timeout by
     * isLoadTimeout().
     */
    private long requestStartTime;

    /**
     * Static, so shared by every WeatherLoader: true while a location request is outstanding,
     * cleared by either location callback or by reset().
     */
    private static volatile AtomicBoolean isStartLoadingLocation = new AtomicBoolean(false);
    /**
     * Also shared by every instance: set just before a weather request is issued and cleared only
     * in onRequestDone(); reset() leaves it alone.
     */
    private static volatile AtomicBoolean isStartLoadingWeather = new AtomicBoolean(false);

    /**
     * Each construction re-initialises the shared LocateManager and WeatherRequestManager
     * singletons.
     */
    public WeatherLoader(Context ct) {
        cache = WeatherPrefs.getInstance();
        context = ct;
        callbacks = new ArrayList<LoaderListener>();

        locator = LocateManager.getInstance().init(context);
        handler = new Handler(Looper.getMainLooper());

        WeatherRequestManager.getInstance().init(new WeatherRequestConfig());
    }

    /**
     * Method 2 is rejected up front and a null request becomes a default LoadRequest. Method 0
     * goes through a location fix; other methods go straight to collectInfo(null) with stored
     * coordinates. If a location request is already flagged, this call requests nothing and posts
     * no timeout.
     */
    public void load(LoadRequest req) {

        Logger2.d("WeatherSdkLoader", "load....97");

        if (req != null && req.method == 2) {
            throw new UnsupportedOperationException("does not support this method (METHOD_REQUEST_LOCATE) now");
        }

        // Cleared first so callbacks from this run are not dropped because of an earlier cancel or
        // timeout.
        isCancelled = false;

        if (req != null) {
            request = req;
        } else {
            request = new LoadRequest();
        }

        requestStartTime = System.currentTimeMillis();

        // methods 0 and 2 need a location fix before the weather request
        if (request.method == 0
                || request.method == 2) {

            // A locator that onFailure() swapped to a fallback is replaced by whatever
            // LocateManager.init returns, unless it is a GooglePlayLocationProvider.
            if (!(locator instanceof GooglePlayLocationProvider)) {
                locator = LocateManager.getInstance().init(context);
            }
            Logger2.d("WeatherSdkLoader", "load....122:.mIsStartLoadinglocation:" + isStartLoadingLocation.get());
            // Without fine-location permission nothing is requested and listeners hear a failure.
            if (ActionDispatcher.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (!isStartLoadingLocation.get()) {
                    Logger2.d("WeatherSdkLoader", "真的去加载定位信息了");
                    // The provider gets half the overall timeout, e.g. 15000 of 30000, so a first
                    // attempt can fail and a fallback still start before the full timeout posted
                    // below fires.
                    locator.requestLocation(request.timeout / 2, request.minTime, this);
                    isStartLoadingLocation.set(true);
                    handler.postDelayed(timeoutRunnable, request.timeout);
                }
            } else {
                Logger2.d("WeatherSdkLoader", "load....没有定位权限");
                notifyFail(-1);
            }
        } else {
            collectInfo(null);
        }
    }

    /**
     * Fires after request.timeout unless reset() removes it first. Setting isCancelled makes later
     * location or weather callbacks from this run return early, so listeners do not also receive a
     * late result.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // On timeout, listeners get a failure, and reset() then stops the locator.
            isCancelled = true;
            notifyFail(-1);
        }
    };

    /**
     * The shared flag is cleared first so a later load() can request again even when this result
     * is ignored. A null result or a cancelled run ends with no listener notified.
     */
    @Override
    public void onLocationFound(LocationResult result) {

        isStartLoadingLocation.set(false);
        if (isCancelled || null == result) {
            return;
        }

        Logger2.d("WeatherSdkLoader", "加载定位信息成功了");
        collectInfo(result);
    }

    /**
     * Tries the next provider in the chain until the overall timeout has passed or the chain runs
     * out, either of which reports -1. The timeout posted by load() stays pending across provider
     * switches.
     */
    @Override
    public void onFailure(int errorCode) {

        isStartLoadingLocation.set(false);

        if (isCancelled) {
            return;
        }

        if (isLoadTimeout()) {
            notifyFail(-1);
            return;
        }

        LocationProvider lp = locator.getNextProvider();

        if (lp != null) {
            // The failed provider is stopped before being replaced, because reset() stops only the
            // current one.
            locator.stop();
            locator = lp;
            if (!isStartLoadingLocation.get()) {
                Logger2.d("WeatherSdkLoader", "上一个失败了，这次是换了一个定位真的去加载定位信息了");
                locator.requestLocation(request.timeout / 2, request.minTime, this);
                isStartLoadingLocation.set(true);
            }
        } else {
            notifyFail(-1);
        }
    }

    /**
     * Strictly greater: with timeout 30000, exactly 30000 ms elapsed is not yet a timeout, but
     * 30001 ms is.
     */
    private boolean isLoadTimeout() {
        return System.currentTimeMillis() - requestStartTime > request.timeout;
    }

    /**
     * On the UI thread, each non-null listener gets onLoadFailed with the code, then reset() runs.
     * Codes passed in: -1 for location or request failures, the request status code, -2 for
     * missing data, and -2017 or -2018 from collectInfo().
     */
    private void notifyFail(final int lastError) {
        UiThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    LoaderListener[] cbs = new LoaderListener[callbacks.size()];
                    callbacks.toArray(cbs);
                    for (LoaderListener cb : cbs) {
                        if (cb != null) {
                            cb.onLoadFailed(lastError);
                        }
                    }
                }

                reset();
            }
        });

    }

    /**
     * The weather flag is cleared before anything else, so refresh() or collectInfo() can issue
     * again even when this result is then dropped as cancelled. A null result reports -1, a
     * non-success status its own code, and missing data -2.
     */
    @Override
    public void onRequestDone(WeatherRequestResult wtfRequestResult) {
        Logger2.i("WeatherSDKLoader", "onRequestDone wtfRequestResult = " + wtfRequestResult);
        isStartLoadingWeather.set(false);

        if (isCancelled) {
            return;
        }

        if (wtfRequestResult == null) {
            notifyFail(-1);
            Logger2.i("WeatherSDKLoader", "onRequestDone notifyFail return -1");
            return;
        }

        if (wtfRequestResult.getStatus() != RequestStatus.SUCCESS) {
            notifyFail(wtfRequestResult.getStatus().getCode());
            Logger2.i("WeatherSDKLoader", "onRequestDone notifyFail return " + wtfRequestResult.getStatus().getCode());
            return;
        }

        final CityWeatherDataModel result = wtfRequestResult.getData();

        if (result == null) {
            notifyFail(-2);
            Logger2.i("WeatherSDKLoader", "onRequestDone notifyFail return -2");
            return;
        }

        Logger2.i("WeatherSDKLoader", "Today weatherData = " + result.getToday().toString());

        WeatherData[] weatherData = result.getForecasts();
        for (WeatherData data : weatherData) {
            Logger2.i("WeatherSDKLoader", "weatherData = " + data.toString());
        }

        Logger2.i("WeatherSDKLoader", "sunPhaseTimeInfo = " + result.getSunPhaseTimeInfo().toString());

        for (HourlyForecastData data : result.getHourlyForecasts()) {
            Logger2.i("WeatherSDKLoader", "hourlyForecastDatas = " + data.getTime()
                    + " 温度 = " + data.getTemperature() + " 华氏温度 = " + data.getTemperatureF()
                    + " 风速级数 = " + data.getWindLevel() + " 风速 = " + data.getWindSpeed() + " 风向 = " + data.getWindDirection());
        }

        // Passing false saves the location captured in onRequestStarted to LocationHelper and
        // attaches it to the bundle; reporting 2 marks a successful request.
        final WeatherBundle bundleResultResult = toWeatherResult(result, false);
        reportRequestResult(2);

        // The conversion above runs on the calling thread; only listener dispatch and reset() are
        // moved to the UI thread.
        UiThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    LoaderListener[] cbs = new LoaderListener[callbacks.size()];
                    callbacks.toArray(cbs);
                    for (LoaderListener cb : cbs) {
                        if (cb != null) {
                            cb.onLoadSuccess(bundleResultResult);
                        }
                    }
                }

                reset();
            }
        });
    }

    /**
     * Reports 1 and marks the weather request in flight even when cancelled; the ILocationData is
     * kept only for a live run, for toWeatherResult() to save later.
     */
    @Override
    public void onRequestStarted(ILocationData data, WeatherProvider source) {
        reportRequestResult(1);
        Logger2.d("WeatherSdkLoader", "真的去请求天气了");
        isStartLoadingWeather.set(true);
        if (isCancelled) {
            return;
        }

        locationData = data;
    }

    /**
     * Invoked on the UI thread; onLoadStart is sent only by notifyLoaded().
     */
    public interface LoaderListener {
        void onLoadStart();
        void onLoadFailed(int errCode);
        void onLoadSuccess(WeatherBundle result);
    }

    /**
     * Null is rejected and a listener already registered is not added again, so each one is
     * notified once per event.
     */
    public synchronized void addCallback(LoaderListener cb) {
        if (cb == null) {
            throw new IllegalArgumentException("cb cannot be null");
        }

        if (!callbacks.contains(cb)) {
            callbacks.add(cb);
        }
    }

    /**
     * Null is rejected; removing an unregistered listener does nothing.
     */
    public synchronized void removeCallback(LoaderListener cb) {
        if (cb == null) {
            throw new IllegalArgumentException("cb cannot be null");
        }

        if (callbacks.contains(cb)) {
            callbacks.remove(cb);
        }
    }

    /**
     * Starts a weather request only if the position moved past the threshold or the cache has
     * expired; otherwise it reports -2017. If a weather request is already in flight, it reports
     * -2018.
     */
    private void collectInfo(LocationResult location) {

        // A fresh location result supplies coordinates, place names and the default time zone;
        // without one, the stored coordinates and cached city are used and no time zone is set.
        ILocationData collector = LocationDataFactory.create();

        if (location != null) {
            collector.setLatitude(location.latitude);
            collector.setLongitude(location.longitude);
            collector.setLocaleName(location.localeName);
            collector.setCountry(location.country);
            collector.setProvince(location.province);
            collector.setCity(location.city);
            collector.setCounty(location.county );
            collector.setPostalCode(location.postalCode);
            collector.setCountryCode(location.countryCode);

            Calendar calendar = Calendar.getInstance();
            collector.setTimeZone(calendar.getTimeZone());
        } else {
            double[] latLng = LocationHelper.getInstance().getLatLng();
            // LocationHelper stores {longitude, latitude}, the order toWeatherResult() saves, so
            // index 1 is the latitude.
            collector.setLatitude(latLng[1]);
            collector.setLongitude(latLng[0]);
            CityLocation cityLocation = LocationHelper.getInstance().getCityLocation();
            if (null != cityLocation) {
                collector.setCountry(cityLocation.getCountry());
                collector.setProvince(cityLocation.getProvince());
                collector.setCity(cityLocation.getCity());
                collector.setCounty(cityLocation.getCounty());
            }
        }

        // Despite their names, lat and lat2 hold longitudes and lon and lon2 hold latitudes, so
        // the distance check gets stored longitude, stored latitude, new longitude, new latitude.
        // With no location result the collector was filled from this same stored pair.
        double[] latLng = LocationHelper.getInstance().getLatLng();
        double lon = latLng[1], lat = latLng[0];
        double lon2 = collector.getLatitude(), lat2 = collector.getLongitude();
        Logger2.d("WeatherSdkLoader", "load....collectInfo: mIsStartLoadingWeather:" + isStartLoadingWeather.get());

        // The flag is set before requestWeather() so a concurrent collectInfo() or refresh()
        // already sees the request as in flight.
        if (!isStartLoadingWeather.get()) {
            if (isMovedOver10Km(lat, lon, lat2, lon2)) {
                Logger2.d("WeatherSdkLoader", "load....collectInfo: over 10kill");
                isStartLoadingWeather.set(true);
                WeatherRequestManager.getInstance().requestWeather(collector, WeatherProvider.TWC, this, null);
                return;
            } else {
                Logger2.d("WeatherSdkLoader", "load....collectInfo: not over 10kill");
                if (isCacheExpired()) {
                    Logger2.d("WeatherSdkLoader", "load....collectInfo: not over 10kill cacheExpire");
                    isStartLoadingWeather.set(true);
                    WeatherRequestManager.getInstance().requestWeather(collector, WeatherProvider.TWC, this, null);
                    return;
                }
            }
        } else {
            notifyFail(-2018);
            return;
        }
        // neither moved far enough nor cache expired
        notifyFail(-2017);
    }

    /**
     * Arguments go to LocationHelper.calculateDistance() in the order received; the result must be
     * strictly above 10.0.
     */
    private boolean isMovedOver10Km(double n1, double n2, double n3, double n4) {
        Logger2.d("WeatherSdkLoader", "over10KmMeters ln1:" + n1 + ",lat1:" + n2 + ",ln2:" + n3 + ",lat2:" + n4);
        final double distance = LocationHelper.calculateDistance(n1, n2, n3, n4);
        return distance > 10.0;
    }

    /**
     * Today comes first, then the forecasts in order; e.g. five forecasts give six entries, with
     * forecast i at index i + 1.
     */
    private WeatherBundle toWeatherResult(CityWeatherDataModel model, boolean newRequest) {
        WeatherBundle result = new WeatherBundle();

        WeatherData today = model.getToday();
        WeatherData[] forecastData = model.getForecasts();
        WeatherData[] weatherForecast = new WeatherData[forecastData.length + 1];
        weatherForecast[0] = today;
        for (int i = 1, size = weatherForecast.length; i < size; i++) {
            weatherForecast[i] = forecastData[i - 1];
        }

        result.forecastMap = WeatherDataConverter.toForecastMap(weatherForecast);
        result.hourlyForecasts = WeatherDataConverter.toHourlyList(model.getHourlyForecasts());
        result.sunPhaseInfo = WeatherDataConverter.toSunPhaseInfo(model.getSunPhaseTimeInfo());
        result.cityInfo = WeatherDataConverter.toWeatherCityInfo(today);

        // Only the listener path (false) caches the location; requestWeather() passes true and
        // sets the bundle's location itself.
        if (!newRequest) {
            result.location = cacheLocation();
            if (null != locationData) {
                LocationHelper.getInstance().saveLatLng(new double[] {locationData.getLongitude(), locationData.getLatitude()});
            }
        }

        return result;
    }

    /**
     * Converts the ILocationData kept by onRequestStarted and saves it as the cached city that
     * collectInfo(), fetchWeather() and requestWeather() read back; a null conversion saves
     * nothing and returns null.
     */
    private CityLocation cacheLocation() {
        CityLocation ct = WeatherDataConverter.toLocationInfo(locationData);

        if (ct != null) {
            LocationHelper.getInstance().saveCityLocation(ct);
        } else {
            ct = null;
        }

        return ct;
    }

    /**
     * Sends onLoadStart to every non-null listener on the UI thread, then reset() also removes the
     * pending timeout and stops the locator.
     */
    private void notifyLoaded() {
        UiThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoaderListener[] cbs = new LoaderListener[callbacks.size()];
                callbacks.toArray(cbs);
                for (LoaderListener cb : cbs) {
                    if (cb != null) {
                        cb.onLoadStart();
                    }
                }

                reset();
            }
        });

    }

    /**
     * Removes a pending timeout, stops the current locator and clears the location flag; the
     * weather flag and isCancelled keep their values.
     */
    private void reset() {
        synchronized (this) {
            isLoading = false;
        }

        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }

        locator.stop();

        isStartLoadingLocation.set(false);
    }

    /**
     * Listeners are not told; isCancelled makes in-flight location and weather callbacks return
     * early until the next load().
     */
    public void cancel() {
        isCancelled = true;
        reset();
    }

    private ILocationData locationData;
    /**
     * City-level query without coordinates that bypasses listeners, flags and the cache check; the
     * cached CityLocation must exist because it is read without a null check. On a null result the
     * callback is never invoked.
     */
    public void requestWeather(final WeatherCallback ct) {
        ILocationData collector = LocationDataFactory.create();

        final CityLocation cityLocation = LocationHelper.getInstance().getCityLocation();
        collector.setCountry(cityLocation.getCountry());
        collector.setProvince(cityLocation.getProvince());
        collector.setCity(cityLocation.getCity());
        collector.setCounty(cityLocation.getCounty());
        WeatherRequestManager.getInstance().queryWeather(collector, WeatherProvider.TWC, new WeatherDataCallback() {
            @Override
            public void onResult(CityWeatherDataModel result) {

                if (result != null) {
                    WeatherBundle bundleResultResult = toWeatherResult(result, true);
                    bundleResultResult.location = cityLocation;
                    if(null != ct) {
                        ct.onWeatherLoaded(bundleResultResult);
                    }
                }
            }
        });
    }

    /**
     * Sends a launcher_wea_request event whose result value is 1 when a request starts and 2 when
     * it succeeds.
     */
    private void reportRequestResult(int error) {
        final String err = String.valueOf(error);
        UserBehaviorReporter.getInstance().report(false, "launcher_wea_request", "result", err);
    }

    /**
     * Expired once more than 18000 seconds (five hours) have passed; e.g. last load at 1000 and
     * now 19001 gives 18001, expired, while now 19000 is not.
     */
    public  boolean isCacheExpired() {
        // last load time is stored in seconds
        long lastTimeS = cache.getLastLoadTime();
        long now = System.currentTimeMillis()/1000;
        Logger2.d("WeatherSdkLoader","isCacheExpire: lastTimeS:" + lastTimeS);
        return (now - lastTimeS) > 18000L;
    }

    /**
     * Requests from the stored coordinates without the distance or cache checks; results reach
     * listeners through onRequestDone().
     */
    public void refresh() {
        fetchWeather();
    }

    /**
     * If a weather request is already flagged this does nothing and reports nothing, unlike
     * collectInfo(), which sends -2018. isCancelled is not cleared here, so after cancel() or a
     * timeout the result is dropped until load() runs again.
     */
    private void fetchWeather() {
        ILocationData collector = LocationDataFactory.create();

        double[] latLng = LocationHelper.getInstance().getLatLng();
        collector.setLatitude(latLng[1]);
        collector.setLongitude(latLng[0]);
        CityLocation cityLocation = LocationHelper.getInstance().getCityLocation();
        if (null != cityLocation) {
            collector.setCountry(cityLocation.getCountry());
            collector.setProvince(cityLocation.getProvince());
            collector.setCity(cityLocation.getCity());
            collector.setCounty(cityLocation.getCounty());
        }
        Logger2.d("WeatherSdkLoader", "load....collectInfo: mIsStartLoadingWeather:" + isStartLoadingWeather.get());
        if (!isStartLoadingWeather.get()) {
            isStartLoadingWeather.set(true);
            WeatherRequestManager.getInstance().requestWeather(collector, WeatherProvider.TWC, this, null);
        }

    }

    /**
     * Called from WeatherDataCallback.onResult on whatever thread that runs; requestWeather() does
     * not move it to the UI thread.
     */
    public interface WeatherCallback {
        public void onWeatherLoaded(WeatherBundle result);

    }
}
