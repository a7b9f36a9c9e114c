/*
 * Base class for the location providers: it holds the context, the caller's listener, a
 * main-thread timeout, and the shared step that turns coordinates into a LocationResult. init must
 * run before requestLocation, which throws otherwise, and each subclass calls the base
 * requestLocation to store the listener. Once a subclass has coordinates, resolveAddress fills the
 * result on ThreadManager's thread 4, using the platform Geocoder when present and LocationCache
 * when Geocoder is missing or throws. scheduleTimeout and cancelTimeout share one Runnable, which
 * calls the subclass's stop and then reports -1 when it fires. getNextProvider returns null unless
 * a subclass names the provider to try after it.
 */
package com.telbenex.launcher.weather.locate;

import android.app.AlarmManager;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.launcher.CityLocationData.CityLocation;
import com.telbenex.launcher.weather.LocationCache;
import com.telbenex.launcher.weather.WeatherConfig;

import java.util.List;
import java.util.Locale;

public abstract class LocationProvider {

    private static final String TAG = "LocationProvider";

    protected static final boolean DEBUG = WeatherConfig.DEBUG;
    protected Context context;
    /**
     * Bound to the main looper, so the timeout task runs on the main thread.
     */
    private Handler handler;
    protected LocationProviderListener listener;
    /**
     * Replaced on each resolveAddress run; fetchAddressFromCache later fills the same object from
     * its callback.
     */
    private LocationResult result;

    private LocationCache locationCache;

    public void init(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
        locationCache = new LocationCache(context);
        if (DEBUG) {
            Log.v(TAG, "LocationProvider name: " + getName());
        }
    }

    public void requestLocation(long timeout, long locateInterval,
            LocationProviderListener listener) {
        // context is set only by init, so this catches a request made before init.
        if (context == null) {
            throw new RuntimeException("must call init firstly");
        }

        if (listener == null) {
            throw new IllegalArgumentException("listener cannot be null");
        }
        // Replaces any earlier listener; subclasses read this field to report their outcome.
        this.listener = listener;
    }

    /**
     * null means there is no further provider to try.
     */
    public LocationProvider getNextProvider() {
        return null;
    }

    public abstract void stop();

    public abstract String getName();

    /**
     * delayed is in milliseconds; every call posts the same timeoutTask, and cancelTimeout removes
     * all pending posts of it.
     */
    protected void scheduleTimeout(long delayed) {
        handler.postDelayed(timeoutTask, delayed);
    }

    protected void cancelTimeout() {
        handler.removeCallbacks(timeoutTask);
    }

    /**
     * One shared instance, because removeCallbacks matches this exact Runnable.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            stop();
            if (listener != null) {
                listener.onFailure(-1);
            }
        }
    };

    protected void resolveAddress(final double latitude, final double longitude,
            final double altitude) {
        // Geocoder's lookup is synchronous, so it runs on thread 4 rather than on the caller's
        // thread.
        ThreadManager.post(4, new Runnable() {
            @Override
            public void run() {
                result = new LocationResult();
                result.altitude = altitude;
                result.latitude = latitude;
                result.longitude = longitude;

                if (Geocoder.isPresent()) {
                    if (DEBUG) {
                        Log.v(TAG, "use geocoder to get city name");
                    }
                    Geocoder geocoder = new Geocoder(context);
                    try {
                        // Asks for at most one address, and the first one is used.
                        List<Address> list = geocoder.getFromLocation(latitude, longitude, 1);
                        // An empty list leaves only coordinates in result, so isEmpty is true and
                        // the listener gets -90000 below.
                        if (!list.isEmpty()) {
                            Address address = list.get(0);
                            result.country = address.getCountryName();
                            result.province = address.getAdminArea();
                            result.city = address.getLocality();
                            result.county = address.getSubAdminArea();

                            // 区级
                            result.subLocality = address.getSubLocality();

                            // 国家编码
                            result.countryCode = address.getCountryCode();

                            // 小区
                            result.premises = address.getPremises();

                            // 邮编
                            result.postalCode = address.getPostalCode();

                            // localeName
                            Locale locale = address.getLocale();
                            if (locale != null) {
                                result.localeName = locale.toString();
                            }
                            if (DEBUG) {
                                logLocation(result);
                            }
                        }
                    } catch (Exception e) {
                        if (DEBUG) {
                            Log.v(TAG, "Geocoder service throw exception : " + e.toString());
                        }
                        //fetch address from cache
                        fetchAddressFromCache(latitude, longitude);
                        return;
                    }
                } else {
                    if (DEBUG) {
                        Log.v(TAG, "Geocoder service is not present");
                    }
                    //fetch address from cache
                    fetchAddressFromCache(latitude, longitude);
                    return;
                }

                if (listener != null) {
                    // isEmpty looks only at city, county, province and country, so a result
                    // holding just a postal code still fails with -90000.
                    if (!result.isEmpty()) {
                        listener.onLocationFound(result);
                    } else {
                        listener.onFailure(-90000);
                    }
                }
            }
        });
    }

    private void fetchAddressFromCache(double latitude, double longitude) {
        // Gives the coordinates to the cache before asking it for a city.
        locationCache.updateLocation(latitude, longitude);
        locationCache.fetchCity(new LocationCache.Callback() {
            @Override
            public void onSuccess(CityLocation cityLocation) {
                result.country = cityLocation.getCountry();
                result.province = cityLocation.getProvince();
                result.city = cityLocation.getCity();
                result.county = cityLocation.getCounty();

                if (listener != null) {
                    listener.onLocationFound(result);
                }
            }

            @Override
            public void onFailure(int error) {
                // Even when the cache fails, the result is delivered as found, carrying
                // coordinates but no place names.
                if (listener != null) {
                    listener.onLocationFound(result);
                }
            }
        });
    }

    /**
     * 当前时间与上次定位时间的差是否超过间隔，毫秒为单位
     *
     * @return true 如果已经超过间隔，否则false;
     */
    protected boolean isStale(long interval) {
        // -1 selects the default half-hour interval.
        if (interval == -1) {
            interval = AlarmManager.INTERVAL_HALF_HOUR;
        }
        long delta = System.currentTimeMillis()
                - LocationHelper.getInstance().getTimestamp();
        // Strictly greater: with interval 1800000, a fix exactly 1800000 ms old gives delta ==
        // interval and is still fresh.
        return delta > interval;
    }

    private void logLocation(LocationResult locationResult) {
        StringBuilder builder = new StringBuilder();
        String location = " lat = " + locationResult.latitude;
        builder.append(location);

        String lng = " lng = " + locationResult.longitude;
        builder.append(lng);

        String county = " county = " + locationResult.county;
        builder.append(county);

        String city = " city =  " + locationResult.city;
        builder.append(city);

        String province = " province = " + locationResult.province;
        builder.append(province);

        String country = " country =  " + locationResult.country;
        builder.append(country);

    }
}
