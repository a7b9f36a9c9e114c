/*
 * Prepares weather data for the hourly and daily views. The constructor runs after the superclass
 * is set up and trims the hourly forecast list so it starts at the current or next hour. Indexed
 * accessors then read that trimmed list to build temperatures and hour labels. High, low and
 * current temperatures read daily entries through getDailyWeather instead. Every temperature
 * accessor checks isFahrenheit on each call, and getIconResource maps a weather category to a
 * drawable, with day and night variants for some groups.
 */
package com.telbenex.launcher.customitem.object3d.weather;

import android.content.Context;
import android.text.TextUtils;

import com.telbenex.launcher.R;
import com.telbenex.launcher.theme.lib.utils.WeatherInfo;
import com.telbenex.launcher.weather.QuietHours;
import com.telbenex.launcher.weather.WeatherItem;
import com.telbenex.launcher.weather.controller.WeatherDetailPage;
import com.telbenex.launcher.weather.FlipState;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HourlyWeather extends WeatherInfo {
    /**
     * Starts empty and stays empty if there are no hourly items, so getCount returns 0 and any
     * indexed accessor throws IndexOutOfBoundsException.
     */
    List<WeatherItem> hourlyList = new ArrayList();

    public HourlyWeather(Context context, FlipState flipState) {
        super(context, flipState);
        // Reads the weatherData field, so it only finds entries if that field is set when the
        // superclass constructor returns.
        loadHourlyForecasts();
    }

    /**
     * The low value comes first and the unit is added once at the end, e.g. ("12", "20") in
     * Celsius gives "12 - 20°C".
     */
    public String formatTempRange(String lowTemp, String highTemp) {
        String result;
        if (isFahrenheit()) {
            result = String.format("%s - %s\u00b0" + "F", new Object[]{lowTemp, highTemp});
        } else {
            result = String.format("%s - %s\u00b0" + "C", new Object[]{lowTemp, highTemp});
        }
        return result;
    }

    @Override
    public String getHighTemp(int i) {
        WeatherItem info = getDailyWeather(i);
        if (isFahrenheit()) {
            return String.valueOf(info.getHighTempF());
        }
        return String.valueOf(info.getHighTempC());
    }

    @Override
    public String getLowTemp(int i) {
        WeatherItem info = getDailyWeather(i);
        if (isFahrenheit()) {
            return String.valueOf(info.getLowTempF());
        }
        return String.valueOf(info.getLowTempC());
    }

    @Override
    public String getCurrentTemp() {
        WeatherItem item = getDailyWeather(0);
        int temp = isFahrenheit() ? item.getTempF() : item.getTempC();
        String tempString = "%d\u00b0";
        if (isFahrenheit()) {
            tempString = tempString + "F";
        } else {
            tempString = tempString + "C";
        }
        return String.format(tempString, new Object[]{Integer.valueOf(temp)});
    }

    @Override
    public int getCount() {
        if (this.weatherData == null || this.hourlyList.size() <= 0) {
            return 0;
        }
        return this.hourlyList.size();
    }

    // Keeps the forecasts from the current (first entry only) or next hour onwards.
    private void loadHourlyForecasts() {
        int i;
        if (this.weatherData != null) {
            List<WeatherItem> hourlyForecasts = this.weatherData.hourlyItems;
            if (hourlyForecasts != null && hourlyForecasts.size() > 0) {
                // "HH" gives a two-digit 24-hour value, so 8 AM formats as "08".
                SimpleDateFormat format2Hour = new SimpleDateFormat("HH");
                List<WeatherItem> filteredHourly = new ArrayList();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                String currentHour = format2Hour.format(calendar.getTime());
                // Field 11 is Calendar.HOUR_OF_DAY, and adding one wraps past midnight, so 23
                // becomes "00".
                calendar.add(11, 1);
                String nextHour = format2Hour.format(calendar.getTime());
                // Only nextHour loses its leading zero: at 08:xx currentHour is "08" but nextHour
                // is "9", so the two comparisons expect different hour formats.
                if (nextHour.startsWith("0")) {
                    nextHour = nextHour.substring(1);
                }
                // Once set, the flag is never cleared, so every item from the first match to the
                // end of the list is kept; if nothing matches the result is empty.
                boolean hasMatchTime = false;
                for (i = 0; i < hourlyForecasts.size(); i++) {
                    WeatherItem item = (WeatherItem) hourlyForecasts.get(i);
                    String hour = item.hour;
                    // The current hour only counts for the first item; from index 0 onward, any
                    // item whose hour equals nextHour starts the kept range.
                    if (!TextUtils.isEmpty(hour) && ((i == 0 && hour.equals(currentHour)) || hour.equals(nextHour))) {
                        hasMatchTime = true;
                    }
                    if (hasMatchTime) {
                        filteredHourly.add(item);
                    }
                }
                // Replaces the list even when the filtered result is empty, which makes getCount
                // return 0.
                this.hourlyList = filteredHourly;
            }
        }
    }

    public WeatherItem getHourly(int i) {
        // Has no bounds check; valid indexes run from 0 to getCount() - 1.
        return (WeatherItem) this.hourlyList.get(i);
    }

    public String getTempText(int i) {
        // Has no unit suffix, unlike getCurrentTemp, e.g. 18 gives "18°".
        WeatherItem item = getHourly(i);
        return String.format("%d\u00b0", new Object[]{Integer.valueOf(isFahrenheit() ? item.getTempF() : item.getTempC())});
    }

    public String getHourOfDay(int i) {
        Calendar calendar = Calendar.getInstance();
        // "00" is literal text in this pattern, so the date-time must end in ":00" to parse;
        // otherwise the ParseException is caught and "" is returned.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:00");
        SimpleDateFormat simpleHourFormat = new SimpleDateFormat("HH:00");
        String hour = "";
        WeatherItem item = (WeatherItem) this.hourlyList.get(i);
        try {
            calendar.setTime(sdf.parse(item.getDateTime()));
            hour = simpleHourFormat.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return hour;
    }

    /**
     * In 24-hour mode this gives "14:00"; in 12-hour mode hour 14 formats as "02", loses its zero
     * and becomes "2" plus a space and the afternoon string.
     */
    public String getHourLabel(int position) {
        Calendar calendar = Calendar.getInstance();
        boolean is24HourFormat = WeatherDetailPage.is24HourFormat(this.context);
        SimpleDateFormat dateFormat = new SimpleDateFormat(is24HourFormat ? "HH:00" : "hh");
        SimpleDateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:00");
        WeatherItem item = (WeatherItem) this.hourlyList.get(position);
        String hour = "";
        try {
            calendar.setTime(apiDateFormat.parse(item.getDateTime()));
            hour = dateFormat.format(calendar.getTime());
            // Only the 12-hour "hh" form can start with a zero that needs stripping; "HH:00" keeps
            // its two digits.
            if (!is24HourFormat && hour.startsWith("0")) {
                hour = hour.substring(1);
            }
            hour = hour + getAmPmSuffix(calendar);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return hour;
    }

    private String getAmPmSuffix(Calendar calendar) {
        if (WeatherDetailPage.is24HourFormat(this.context)) {
            return "";
        }
        // Field 9 is Calendar.AM_PM, where 1 means PM.
        if (calendar.get(9) == 1) {
            return " " + this.context.getResources().getString(R.string.weather_detailed_afternoon);
        }
        return " " + this.context.getResources().getString(R.string.weather_detailed_morning);
    }

    public boolean matchesFilter(String hour) {
        QuietHours quietHours = this.weatherData.quietHours;
        // With no quiet hours configured, every hour passes.
        if (quietHours == null) {
            return true;
        }
        return quietHours.isAllowedAt(hour);
    }

    @Override
    public int getIconResource(WeatherItem.WeatherCategory weatherCategory, boolean isDay) {
        // Clear-sky icon used for any category not listed below.
        int res = R.drawable.weather_icon_qing_upgrade;
        switch (weatherCategory) {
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
            case DDYBB:
            case DBB:
            case ZBB:
            case XBB:
            case DLYBB:
            case ZLYBB:
                return R.drawable.weather_icon_yu_upgrade;
            case TDLY:
            case DLY:
            case ZLY:
            case XLY:
            case XXLY:
            case DLZY:
            case ZLZY:
            case XLZY:
                return R.drawable.weather_icon_leiyu_upgrade;
            case WLWY:
            case YYDDY:
            case SY:
            case YXY:
                // These categories share the clear icon but switch to its night variant when isDay
                // is false.
                return isDay ? R.drawable.weather_icon_qing_upgrade : R.drawable.weather_icon_qing_night_upgrade;
            case ZY:
            case DY:
            case HDY:
                return isDay ? R.drawable.weather_icon_duoyun_upgrade : R.drawable.weather_icon_duoyun_night_upgrade;
            case YT:
            case TBYA:
                return R.drawable.weather_icon_yin_upgrade;
            case DW:
            case ZW:
            case XW:
            case YM:
                return isDay ? R.drawable.weather_icon_wu_upgrade : R.drawable.weather_icon_wu_night_upgrade;
            case QSCB:
            case SCB:
            case ZDSC:
            case SLSC:
                return R.drawable.weather_icon_feng_upgrade;
            case LJF:
            case RDFB:
            case JF:
                return R.drawable.weather_icon_jufeng;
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
                return R.drawable.weather_icon_xue_upgrade;
            case DYJX:
            case ZYJX:
            case XYJX:
                return R.drawable.weather_icon_yujiaxue_upgrade;
            default:
                return res;
        }
    }
}
