/*
 * Holds one located position: the coordinates and altitude from a provider, plus place names
 * filled in by geocoding or the city cache. isEmpty counts it as empty when city, county, province
 * and country are all null or empty, ignoring the coordinates and every other field.
 */
package com.telbenex.launcher.weather.locate;

import android.text.TextUtils;

/**
 * 定位结果
 */
public class LocationResult {
    public String city;
    public String county;
    public String province;
    public String country;

    public double latitude = 0.0;
    public double longitude = 0.0;

    public double accuracy = 0.0;

    public double speed = 0.0;

    public double altitude = 0.0;

    public String address = "";

    public int mode = 4;

    public String subLocality = ""; // 区级信息

    public String premises = ""; // 小区级信息

    public String localeName = ""; // 地区信息

    public String countryCode = ""; // 国家编码

    public String postalCode = ""; // 邮编

    public boolean isEmpty() {
        return TextUtils.isEmpty(city) && TextUtils.isEmpty(county)
                && TextUtils.isEmpty(province) && TextUtils.isEmpty(country);
    }
}
