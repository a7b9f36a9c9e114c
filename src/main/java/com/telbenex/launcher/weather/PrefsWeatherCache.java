/*
 * Adapts CommonPrefs to the weather library's ConfigProvider. Long values are read and written
 * straight through to the shared preferences, while the option getters return fixed values (false,
 * null and 0), so no option is configured from here.
 */
package com.telbenex.launcher.weather;

import com.cmnow.weather.request.config.ConfigProvider;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;

import java.util.concurrent.TimeUnit;

public class PrefsWeatherCache implements ConfigProvider {
    /**
     * Thirty minutes, which is 1800000 ms.
     */
    private static final long CACHE_TTL_MS = TimeUnit.MINUTES.toMillis(30);
    private CommonPrefs prefs;

    public PrefsWeatherCache() {
        prefs = CommonPrefs.getInstance();
    }

    @Override
    public boolean isOptionEnabled() {
        return false;
    }

    @Override
    public long getLong(String s, long defaultValue) {
        return prefs.getLongValue(s, defaultValue);
    }

    @Override
    public void setLong(String s, long l) {
        prefs.setLongValue(s, l);
    }

    @Override
    public String getStringOption() {
        return null;
    }

    @Override
    public long getLongOption() {
        return 0;
    }
}
