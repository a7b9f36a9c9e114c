/*
 * Holds weather settings and the latest forecast summary in launcher preferences, and sits in
 * front of a memory cache and a disk cache for serialized data. A single instance is created
 * lazily through the holder class. init must run before the caches are used: until then both
 * fields are null, so cacheData skips caching, getCachedData returns null and the removers do
 * nothing. For the WeatherData key, cacheData copies the earliest forecast entry into the
 * temperature, category and per-day temperature keys read by getTemperature, getWeatherInfo and
 * getYesterdayTemperature.
 */
package com.telbenex.launcher.weather;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Weather preference class.
 */
public class WeatherPrefs {
    private com.telbenex.basesdk.sp.impl.launcher.LauncherPrefs prefs;
    private boolean initialized = false;

    protected com.telbenex.launcher.cache.MemoryCache memoryCache;

    protected com.telbenex.launcher.cache.DiskCache diskCache;

    /**
     * The nested holder defers construction until getInstance is first called, and class
     * initialization guarantees the instance is created once.
     */
    private static class InstanceHolder {
        private static final WeatherPrefs instance = new WeatherPrefs();
    }

    private WeatherPrefs() {
        prefs = com.telbenex.basesdk.sp.impl.launcher.LauncherPrefs.getInstance();
    }

    public static WeatherPrefs getInstance() {
        return InstanceHolder.instance;
    }

    public void init() {
        // Repeat calls keep the cache instances fetched on the first call.
        if (!initialized) {
            this.memoryCache = com.telbenex.launcher.cache.MemoryCache.getInstance();
            this.diskCache = com.telbenex.launcher.cache.DiskCache.getInstance();
            initialized = true;
        }
    }

    public void setLoadMethod(String method) {
        if (!TextUtils.isEmpty(method)) {
            prefs.setStringValue("load_weather_method", method);
        }
    }

    public void setLocateDisabled(boolean disabled) {
        prefs.setBooleanValue("disable_locate", disabled);
    }

    public boolean isLocateDisabled() {
        return prefs.getBooleanValue("disable_locate", false);
    }

    public void clearLocationNames() {
        String county = prefs.getStringValue("county_name", "");
        String city = prefs.getStringValue("city_name", "");
        String province = prefs.getStringValue("province_name", "");
        // Each key is cleared only when it holds a non-empty value, which skips writes that would
        // change nothing.
        if (!TextUtils.isEmpty(county)) {
            prefs.setStringValue("county_name", "");
        }
        if (!TextUtils.isEmpty(city)) {
            prefs.setStringValue("city_name", "");
        }
        if (!TextUtils.isEmpty(province)) {
            prefs.setStringValue("province_name", "");
        }
    }

    public HashMap<String, String> getCityParams() {
        String cityName = prefs.getStringValue("city_name", "");
        HashMap<String, String> params = new HashMap<String, String>();
        // With no stored city, the map comes back empty rather than holding an empty name.
        if (!TextUtils.isEmpty(cityName)) {
            params.put("city_name", cityName);
        }
        return params;
    }

    public void setCityName(String cityName) {
        // Null or empty names are ignored, so the previous city stays stored.
        if (!TextUtils.isEmpty(cityName)) {
            prefs.setStringValue("city_name", cityName);
        }
    }

    public String getCityName() {
        return prefs.getStringValue("city_name", "");
    }

    public void markWeatherLoaded() {
        if (prefs != null) {
            // Stored in seconds, the same unit isWeatherStale compares in.
            prefs.setLongValue("last_load_weather_time",
                    System.currentTimeMillis() / 1000L);
        }
    }

    public long getLastLoadTime() {
        return prefs != null ? prefs.getLongValue("last_load_weather_time", 0) : 0;
    }

    public int getTemperature() {
        // Integer.MAX_VALUE marks that no temperature is stored; getYesterdayTemperature uses the
        // same sentinel.
        return prefs != null ? prefs.getIntValue("weather_temperature_data", Integer.MAX_VALUE) : Integer.MAX_VALUE;
    }

    private void setTemperature(int temperature) {
        prefs.setIntValue("weather_temperature_data", temperature);
    }

    public void clearWeatherData() {
        // Removes the forecast from both caches plus the current temperature and load time; the
        // category and the dated day temperatures written by cacheData stay in place.
        removeCachedData(WeatherLoader2.CacheKey.WeatherData.name());

        if (prefs != null) {
            prefs.removeKey("weather_temperature_data");
            prefs.removeKey("last_load_weather_time");
        }
    }

    public WeatherItem.WeatherCategory getWeatherInfo() {
        int cate = Integer.MAX_VALUE;
        WeatherItem.WeatherCategory info = null;

        if (prefs != null) {
            cate = prefs.getIntValue("weather_info_data", Integer.MAX_VALUE);
            // The stored value is an ordinal written by cacheData; the MAX_VALUE default, or any
            // value at or beyond the number of categories, leaves info null.
            if (cate < WeatherItem.WeatherCategory.values().length) {
                info = WeatherItem.WeatherCategory.values()[cate];
            }
        }
        return info;
    }

    public int getYesterdayTemperature() {
        int temp = Integer.MAX_VALUE;

        if (prefs != null) {
            Calendar canlendar = Calendar.getInstance();
            canlendar.add(Calendar.DATE, -1);

            SimpleDateFormat t = new SimpleDateFormat("yyyy/MM/dd");

            // Yesterday's date in yyyy/MM/dd format is the key under which cacheData writes each
            // day's day temperature.
            String key = t.format(canlendar.getTime());
            temp = prefs.getIntValue(key, Integer.MAX_VALUE);
        }
        return temp;
    }

    public void saveUpdateHour() {
        Calendar c = Calendar.getInstance();

        // Precision stops at the hour, so two saves within the same hour store the same string.
        SimpleDateFormat t = new SimpleDateFormat("yyyy/MM/dd HH");

        String content = t.format(c.getTime());
        prefs.setStringValue("last_update_weather_date", content);
    }

    public Date getLastUpdateDate() {
        Date date = null;
        DateFormat t = new SimpleDateFormat("yyyy/MM/dd HH");
        String last_date =  prefs.getStringValue("last_update_weather_date", "");
        if (!TextUtils.isEmpty(last_date)) {
            try {
                // An unparseable string leaves date null, as an empty one does.
                date = t.parse(last_date);
            } catch (ParseException e) {
            }
        }
        return date;
    }

    public void setCityQueryMethod(String method) {
        prefs.setStringValue("last_city_query_method", method);
    }

    public String getCityQueryMethod() {
        return prefs.getStringValue("last_city_query_method", "0");
    }

    /**
     * For the WeatherData key, data must be a HashMap<Long, WeatherItem>, or the cast fails. Only
     * the memory cache is written here, never the disk cache.
     */
    @SuppressWarnings("unchecked")
    public <T extends Serializable> void cacheData(String key, T data) {
        if (prefs != null) {
            if (key.equals(WeatherLoader2.CacheKey.WeatherData.name())) {
                HashMap<Long, WeatherItem> forcast = (HashMap<Long, WeatherItem>)data;

                if (forcast != null && forcast.size() != 0) {
                    List<Long> keyList = new ArrayList<Long>(forcast.keySet());
                    // Keys sort ascending, so the smallest key is taken as the current entry; for
                    // example, keys 300, 100 and 200 select the item under 100.
                    Collections.sort(keyList);

                    WeatherItem currentData = forcast.get(keyList.get(0));
                    if (currentData != null) {
                        setTemperature(currentData.getTemperature());
                        // The category is stored by ordinal, so reordering the enum constants
                        // changes what getWeatherInfo returns for values already stored.
                        prefs.setIntValue("weather_info_data", currentData.getCategory().ordinal());

                        // keep today's day temperature keyed by date, drop the one from two days ago
                        Calendar c = Calendar.getInstance();
                        SimpleDateFormat t = new SimpleDateFormat("yyyy/MM/dd");
                        String key1 = t.format(c.getTime());
                        prefs.setIntValue(key1, currentData.getDayTemperature());

                        // A call on day D writes D's key and deletes the key for D−2, leaving D−1
                        // for getYesterdayTemperature; keys from days on which no call happened
                        // are never removed here.
                        c.add(Calendar.DATE, -2);
                        String key2 = t.format(c.getTime());
                        if (prefs.hasKey(key2)) {
                            prefs.removeKey(key2);
                        }
                    }
                }
            }
        }

        // Runs for every key, whether or not prefs exists; null data is not cached.
        if (memoryCache != null && data != null) {
            memoryCache.put(key, data);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Serializable> T getCachedData(String key) {
        T result = null;
        // Memory is checked first, so a memory entry hides a disk entry under the same key; the
        // unchecked cast means a wrong type only shows up at the caller's assignment.
        if (memoryCache != null && memoryCache.contains(key)) {
            result = (T)memoryCache.get(key);
        } else if (diskCache != null && diskCache.contains(key)) {
            result = (T)diskCache.get(key);
        }
        return result;
    }

    public void removeFromMemory(String key) {
        if (memoryCache != null && memoryCache.contains(key)) {
            memoryCache.remove(key);
        }
    }

    public void removeCachedData(String key) {
        if (memoryCache != null && memoryCache.contains(key)) {
            memoryCache.remove(key);
        }

        if (diskCache != null && diskCache.contains(key)) {
            diskCache.remove(key);
        }
    }

    public boolean isWeatherStale() {
        long lastUpdateInSecond = getLastLoadTime();
        // Stale when more than 18000 seconds (5 × 3600, five hours) have passed since the last
        // load; with no load recorded, the stored 0 makes the data stale.
        return System.currentTimeMillis()/1000L - lastUpdateInSecond > 5 * 3600;
    }

}
