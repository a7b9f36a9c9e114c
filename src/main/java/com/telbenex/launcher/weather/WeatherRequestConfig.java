/*
 * Supplies the weather request library with its RequestConfig: a WeatherHttpClient request
 * factory, a ShortcutBarNotifierConfig report config, the application context, a fixed product
 * name and a locale name. Each instance creates the factory and the report config once and returns
 * the same objects on every call. The locale name is computed fresh on each call from the launcher
 * context's current configuration.
 */
package com.telbenex.launcher.weather;

import android.content.Context;
import android.text.TextUtils;

import com.cmnow.weather.request.RequestConfig;
import com.cmnow.weather.request.factory.RequestFactory;
import com.cmnow.weather.request.report.ReportConfig;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.LauncherHolder;

import java.util.Locale;

public class WeatherRequestConfig implements RequestConfig {
    private RequestFactory requestFactory = new WeatherHttpClient();

    // 天气数据上报模块
    private ReportConfig reportConfig = new ShortcutBarNotifierConfig();

    @Override
    public RequestFactory getRequestFactory() {
        return requestFactory;
    }

    @Override
    public Context getContext() {
        LauncherApplication application = LauncherApplication.getInstance();
        Context context = application.getApplicationContext();
        return context;
    }

    @Override
    public ReportConfig getReportConfig() {
        return reportConfig;
    }

    @Override
    public boolean isAlteRel() {
        // Always true, so getProductName always returns "AlteRel".
        return true;
    }

    @Override
    public String getProductName() {
        return isAlteRel()
                ? "AlteRel"
                : "OAlteRel";
    }

    @Override
    public String getLocaleName() {
        return getLocale();
    }

    /**
     * Builds language_country from the configuration locale, for example fr and FR give fr_FR. zh
     * with cn or tw, in any letter case, normalizes to zh_CN or zh_TW.
     */
    public static String getLocale() {

        String locale = "en_US";

        try {

            LauncherHolder launcherHolder = LauncherHolder.getInstance();
            Context context = launcherHolder.getContext();
            Locale localeInfo = context.getResources().getConfiguration().locale;
            // A missing locale, or an empty language or country, keeps the en_US default.
            if (localeInfo == null) {
                return locale;
            }
            String language = localeInfo.getLanguage();
            String country = localeInfo.getCountry();
            if (TextUtils.isEmpty(language) || TextUtils.isEmpty(country)) {
                return locale;
            }
            if (language.equalsIgnoreCase("zh") && country.equalsIgnoreCase("cn")) {
                locale = "zh_CN";
            } else if (language.equalsIgnoreCase("zh") && country.equalsIgnoreCase("tw")) {
                locale = "zh_TW";
            } else {
                locale = language + "_" + country;
            }
        } catch (Exception e) {
        }

        return locale;
    }

}
