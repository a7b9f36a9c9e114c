/*
 * Static helpers that connect the launcher's weather code to a weather library and to location
 * services. One group builds request URLs, reading locale, time zone, device ID, app version and
 * network label from the LauncherHolder context, and parseLocation reads a location JSON response
 * into a caller-supplied CityLocation. The other group maps library model objects into
 * ForecastItem, QuietHours, WeatherCityInfo and CityLocation, and maps CityLocation back into
 * ILocationData. Daily forecasts are keyed by dates computed from their array position relative to
 * today, not from the data.
 */
package com.telbenex.launcher.weather;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alterel.common.Commons;
import com.cmcm.launcher.utils.AppVersionUtils;
import com.cmnow.weather.request.WeatherApiConfig;
import com.cmnow.weather.request.model.HourlyForecastData;
import com.cmnow.weather.request.model.ILocationData;
import com.cmnow.weather.request.model.LocationDataFactory;
import com.cmnow.weather.request.model.SunPhaseTimeInfo;
import com.cmnow.weather.request.model.WeatherData;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.location.CityLocation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class WeatherDataConverter {

	/**
	 * Coordinates use Double's default text, so 40.5 and -73.25 give geocode=40.5,-73.25; the
	 * language comes from getLocaleTag, so en_US is sent as en-US.
	 */
	public static String getPointWeatherUrl(double latitude, double longitude) {
		StringBuilder sb = new StringBuilder();
		sb.append("https://api.weather.com");
		sb.append("/v3/location/point");
		sb.append("?geocode=");
		sb.append(latitude);
		sb.append(",");
		sb.append(longitude);
		sb.append("&language=");
		sb.append(getLocaleTag());
		sb.append("&format=json");
		sb.append("&apiKey=");
		sb.append(WeatherApiConfig.getApiKey());
		return sb.toString();
	}

	/**
	 * The locale here is sent in underscore form (en_US), unlike the hyphenated tag used for the
	 * point URL.
	 */
	public static String getIpLocateUrl() {
		Locale locale = LauncherHolder.getInstance().getContext()
				.getResources().getConfiguration().locale;
		// The zone's long display name can contain spaces, hence the URL encoding; if encoding
		// throws, the raw name is sent.
		String timeZone = Calendar.getInstance().getTimeZone().getDisplayName();
		try {
			timeZone = URLEncoder.encode(timeZone, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
		}

		StringBuilder sb = new StringBuilder();
		// The IP-locate server is the "servers" setting "iplocate_base_url"; unset, the request fails.
		sb.append(LauncherHolder.getInstance().getContext().getSharedPreferences("servers", Context.MODE_PRIVATE)
				.getString("iplocate_base_url", null));
		sb.append("/iplocate?");
		sb.append("locale=");
		sb.append(locale.toString());
		sb.append("&u=");
		sb.append(Commons.GetAndroidID());
		sb.append("&tz=");
		sb.append(timeZone);

		sb.append("&f=OACmlc&v=");
		sb.append(AppVersionUtils.getVersionName(LauncherHolder.getInstance()
				.getContext()));

		sb.append("&lang=");
		sb.append(Commons.getLanguage(LauncherHolder.getInstance().getContext()));

		sb.append("&method=ip");

		sb.append("&ns=");
		sb.append(getNetworkType());
		return sb.toString();
	}

	/**
	 * Wi-Fi gives wifi; any other active connection type is classified by the telephony network
	 * type into a 2g, 3g, 3.5g or 4g label.
	 */
	public static String getNetworkType() {
		String result = "";
		try {
			Context context = LauncherHolder.getInstance().getContext();
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo ni = cm.getActiveNetworkInfo();
				if (ni != null) {
					if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
						result = "wifi";
					} else {// mobile network
						TelephonyManager tm = (TelephonyManager) context
								.getSystemService(Context.TELEPHONY_SERVICE);
						if (tm != null) {
							switch (tm.getNetworkType()) {
								case TelephonyManager.NETWORK_TYPE_CDMA:
								case TelephonyManager.NETWORK_TYPE_EDGE:
								case TelephonyManager.NETWORK_TYPE_GPRS:
								case TelephonyManager.NETWORK_TYPE_IDEN:
								case TelephonyManager.NETWORK_TYPE_1xRTT:
									result = "2g";
									break;
								case TelephonyManager.NETWORK_TYPE_EVDO_0:
								case TelephonyManager.NETWORK_TYPE_UMTS:
								case TelephonyManager.NETWORK_TYPE_EVDO_A:
								case TelephonyManager.NETWORK_TYPE_HSPA:
								case TelephonyManager.NETWORK_TYPE_EVDO_B:
								case TelephonyManager.NETWORK_TYPE_EHRPD:
								case TelephonyManager.NETWORK_TYPE_HSPAP:
									result = "3g";
									break;
								case TelephonyManager.NETWORK_TYPE_LTE:
									result = "4g";
									break;
								// These two are reported as 3.5g, separate from the 3g group
								// above, which includes HSPA and HSPAP.
								case TelephonyManager.NETWORK_TYPE_HSDPA:
								case TelephonyManager.NETWORK_TYPE_HSUPA:
									result = "3.5g";
									break;
								// Unknown and unlisted types leave result empty, which the return
								// turns into wifi.
								case TelephonyManager.NETWORK_TYPE_UNKNOWN:
								default:
									break;
							}
						}
					}
				}
			}
		} catch (Exception e) {
		} 
		// An empty result (no connectivity service, no active network, no telephony service, an
		// unmatched type or any exception) is reported as wifi, so this never returns empty.
		return TextUtils.isEmpty(result) ? "wifi" : result;
	}

	/**
	 * Returns empty for null or empty input; otherwise every underscore becomes a hyphen, so pt_BR
	 * gives pt-BR and a bare en stays en.
	 */
	private static String toHyphenLocale(String locale) {
		String result = "";
		if(TextUtils.isEmpty(locale)){
			return  result;
		}
		if (locale.contains("_")) {
			result = locale.replace("_", "-");
		}else{
			result = locale;
		}
		return result;
	}

	/**
	 * Never returns null: a failure reading the configuration, a null locale or an empty locale
	 * string all yield an empty string.
	 */
	public static String getLocaleTag() {
		String locale = "";
		Locale cur = null;
		try {
			cur = LauncherHolder.getInstance().getContext().getResources()
					.getConfiguration().locale;
		}catch (Exception e){

		}
		if(cur != null){
			locale = cur.toString();
		}
		if (!TextUtils.isEmpty(locale)) {
			return toHyphenLocale(locale);
		}else{
			return "";
		}
	}

	/**
	 * Fills outLocation in place and returns 0 on success or -1 on empty input or any exception,
	 * including one from a null outLocation.
	 */
	public static int parseLocation(String response, CityLocation outLocation) {
		return parseLocationJson(response, outLocation);
	}

	private static int parseLocationJson(String json, CityLocation outLocation) {
		if (TextUtils.isEmpty(json)) {
			return -1;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject == null) {
				return -1;
			}
			// A missing location object throws and gives -1; missing fields inside it become empty
			// strings through optString.
			JSONObject location = jsonObject.getJSONObject("location");
			outLocation.setDisplayName(location.optString("displayName"));
			outLocation.setCity(location.optString("city"));
			outLocation.setAdminDistrict(location.optString("adminDistrict"));
			outLocation.setCountry(location.optString("country"));
		} catch (Exception e) {
			return -1;
		}
		return 0;
	}

	/**
	 * Returns null for a null or empty array and skips null entries. The key is the date for each
	 * entry's index, so index 0 is keyed by today and index 2 by the day after tomorrow.
	 */
	public static HashMap<String, ForecastItem> toForecastMap(WeatherData[] forecasts) {
		if (forecasts == null) {
			return null;
		}
		int count = forecasts.length;
		if (forecasts == null || count <= 0) {
			return null;
		}
		HashMap<String, ForecastItem> ret = new HashMap<String, ForecastItem>();
		for (int i = 0; i < count; i++) {
			WeatherData forecast = forecasts[i];
			if (forecast == null) {
				continue;
			}
			ForecastItem item = toForecastItem(forecast, i);
			if (item == null || item.getDate() == null) {
				continue;
			}
			ret.put(item.getDate(), item);
		}
		return ret;
	}

	/**
	 * The date is today plus index days in yyyy-MM-dd; temperature holds the high, and numeric
	 * wind speed, humidity and city code are stored as strings.
	 */
	public static ForecastItem toForecastItem(WeatherData forecastInNeed, int index) {
		if (forecastInNeed == null) {
			return null;
		}
		ForecastItem item = new ForecastItem();
		item.setDate(getDateString(index));
		item.setCondition(forecastInNeed.getCondition());
		item.setTemperature(forecastInNeed.getHighTemperature());
		item.setLowTemp(forecastInNeed.getLowTemperature());
		item.setIcon(forecastInNeed.getIcon());
		item.summary = forecastInNeed.getSummary();
		item.windDirection = forecastInNeed.getWindDirection();
		item.windSpeed = "" + forecastInNeed.getWindSpeed();
		item.humidity = "" + forecastInNeed.getHumidity();
		item.setCityCode("" + forecastInNeed.getCityCode());
		return item;
	}

	/**
	 * Unlike the daily map, null entries are kept: each null input becomes a null element, so the
	 * list matches the array's length and order.
	 */
	public static ArrayList<ForecastItem> toHourlyList(HourlyForecastData[] hourlyForecasts) {
		if (hourlyForecasts == null) {
			return null;
		}
		ArrayList<ForecastItem> ret = new ArrayList<ForecastItem>();
		for (HourlyForecastData forecast : hourlyForecasts) {
			ForecastItem item = toHourlyItem(forecast);
			ret.add(item);
		}
		return ret;
	}

	/**
	 * The time value is stored in string form in the date field; because summary and wind
	 * direction are concatenated with an empty string, a null value becomes the text null.
	 */
	public static ForecastItem toHourlyItem(HourlyForecastData forecast) {
		if (forecast == null) {
			return null;
		}
		ForecastItem item = new ForecastItem();
		item.setDate("" + forecast.getTime());
		item.setTemperature(forecast.getTemperature());
		item.setCondition(forecast.getCondition());
		item.pressure = forecast.getPressure();
		item.summary = "" + forecast.getSummary();
		item.windDirection = "" + forecast.getWindDirection();
		return item;
	}

	/**
	 * Sunrise becomes the start time and sunset the end time.
	 */
	public static QuietHours toSunPhaseInfo(SunPhaseTimeInfo info) {
		if (info == null) {
			return null;
		}
		QuietHours sunPhaseInfo = new QuietHours();
		sunPhaseInfo.setStartTime(info.getSunriseTime());
		sunPhaseInfo.setEndTime(info.getSunsetTime());
		return sunPhaseInfo;
	}

	/**
	 * Only the city code is taken, as a string; the name is set to the literal NULL instead of
	 * being read from the data.
	 */
	public static WeatherCityInfo toWeatherCityInfo(WeatherData wd) {
		if (wd == null) {
			return null;
		}
		WeatherCityInfo cityInfo = new WeatherCityInfo();
		cityInfo.cityKey = "" + wd.getCityCode();
		cityInfo.cityName = "NULL";
		return cityInfo;
	}

	public static CityLocation toLocationInfo(ILocationData locationData) {
		if (locationData == null) {
			return null;
		}
		CityLocation cityLocation = new CityLocation();
		cityLocation.setCountry(locationData.getCountry());
		cityLocation.setAdminDistrict(locationData.getAdminDistrict());
		cityLocation.setCity(locationData.getCity());
		cityLocation.setDisplayName(locationData.getDisplayName());
		return cityLocation;
	}

	/**
	 * The admin district fills both adminDistrict and region.
	 */
	public static ILocationData toLocationData(CityLocation location) {
		if (location == null) {
			return null;
		}
		ILocationData locationData = LocationDataFactory.create();
		locationData.setCountry(location.getCountry());
		locationData.setAdminDistrict(location.getAdminDistrict());
		locationData.setCity(location.getCity());
		locationData.setDisplayName(location.getDisplayName());
		locationData.setRegion(location.getAdminDistrict());
		return locationData;
	}

	/**
	 * Picks the first non-empty value among display name, city and admin district, or returns
	 * empty; location must not be null, since it is dereferenced directly.
	 */
	public static String getLocationName(ILocationData location) {
		String locationName = "";
		if (!TextUtils.isEmpty(location.getDisplayName())) {
			locationName = location.getDisplayName();
		} else if (!TextUtils.isEmpty(location.getCity())) {
			locationName = location.getCity();
		} else if (!TextUtils.isEmpty(location.getAdminDistrict())) {
			locationName = location.getAdminDistrict();
		}
		return locationName;
	}

	/**
	 * Formats today as yyyy-MM-dd and parses it back so the calendar starts at local midnight;
	 * days 0 gives today, 1 tomorrow, and Calendar.add carries over month and year ends.
	 */
	private static String getDateString(final int days) {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String currentDay = sdf.format(date);
		System.out.println(currentDay);

		Calendar myDate  = Calendar.getInstance();
		try{
			// If the parse fails, the calendar keeps the current time, which still falls on the
			// same day.
			Date date1 = sdf.parse(currentDay);
			myDate.setTime(date1);
		}catch(ParseException e){
			com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
		}
		// 在得到的日期上添加days天
		myDate.add(Calendar.DAY_OF_YEAR, days);
		return sdf.format(myDate.getTime());
	}
}
