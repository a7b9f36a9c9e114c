/*
 * Holds one forecast slot and answers in Celsius or Fahrenheit, mapping its condition code to a
 * category and to an icon drawable; ForecastItem builds both day items and hour items, setting
 * hour and dateTime only on the latter.
 */
package com.telbenex.launcher.weather;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;

import java.io.Serializable;

/**
 * One forecast slot, a day or an hour, with temperatures in Celsius and the weather's condition
 * code; its category and icon follow from the code.
 */
public class WeatherItem implements Serializable {
	/**
	 * Declared explicitly, so deserialization checks this value instead of one computed from the
	 * class's shape.
	 */
	private static final long serialVersionUID = 1L;

	/** In condition-code order: rain 1-33, fair 34-39, snow and sleet 40-58, cloud, fog, wind 59-72. */
	public enum WeatherCategory {
		/**
		 * Declaration order is codes 1-39, then 59-72, then 40-58; fromCode and getIconResId's
		 * ordinal ranges both depend on it, so inserting or moving a constant shifts every mapping
		 * after it.
		 */
		TORRENTIAL_RAIN, TORRENTIAL_RAIN_TO_DOWNPOUR, DOWNPOUR, DOWNPOUR_TO_RAINSTORM, RAINSTORM,
		RAINSTORM_TO_HEAVY_RAIN, HEAVY_RAIN, MODERATE_RAIN_TO_HEAVY_RAIN, MODERATE_RAIN, XY_TO_ZY, XY, MMY,
		DZY, ZZY, XZY, DMMY, ZDY, DDY, DYX, DDYBB, DBB, ZBB, XBB, DLYBB, ZLYBB, TDLY, DLY, ZLY, XLY, XXLY,
		DLZY, ZLZY, XLZY, WLWY, YYDDY, SY, YXY, ZY, DY, HDY, YT, TBYA, DW, ZW, XW, YM, QSCB, SCB, ZDSC,
		SLSC, LJF, RDFB, JF, TDBX, TDBXTODBX, DBX, DBXTOBX, BX, BXTODX, DX, DXTOZX, ZX, XXTOZX, XX, LXXX,
		DZX, ZZX, XZX, XXZX, DYJX, ZYJX, XYJX;

		/** Unknown codes count as sunny. */
		public static WeatherCategory fromCode(int code) {
			int ordinal;
			// Codes 1-39 map to ordinals 0-38, e.g. 36 to SY.
			if (code >= 1 && code <= 39) {
				ordinal = code - 1;
			} else if (code >= 40 && code <= 58) {
				// Codes 40-58 map to ordinals 53-71: 40 gives TDBX, 58 gives XYJX.
				ordinal = code + 13;
			} else if (code >= 59 && code <= 72) {
				// Codes 59-72 map to ordinals 39-52: 59 gives HDY, 72 gives JF.
				ordinal = code - 20;
			} else {
				// Zero, negative codes and codes above 72 fall here.
				ordinal = SY.ordinal();
			}
			return values()[ordinal];
		}
	}

	/**
	 * The two-digit "HH" hour of an hourly item; null for a day item.
	 */
	public String hour;
	/** The day's weather in words, as the server gives it. */
	public String summary;
	private String date;
	private String dateTime;
	/**
	 * Current temperature in Celsius; for a day item it equals highTemp, and an hour item whose
	 * day is missing gets it for high and low too.
	 */
	private int temperature;
	private int highTemp;
	private int lowTemp;
	private int condition;

	public WeatherItem(String date, int temperature, int highTemp, int lowTemp, int condition) {
		this.date = date;
		this.temperature = temperature;
		this.highTemp = highTemp;
		this.lowTemp = lowTemp;
		this.condition = condition;
	}

	private static int toFahrenheit(int celsius) {
		// The int product comes first, then float division and rounding: 21 °C gives 189 / 5 =
		// 37.8 + 32 = 69.8, returned as 70.
		return Math.round(celsius * 9 / 5f + 32);
	}

	public String getDate() {
		return date;
	}

	/** "yyyy-MM-dd HH:00" for an hourly item. */
	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public int getTemperature() {
		return temperature;
	}

	public int getDayTemperature() {
		return highTemp;
	}

	public int getCelsius() {
		return temperature;
	}

	public int getFahrenheit() {
		return toFahrenheit(temperature);
	}

	public int getTempC() {
		return getCelsius();
	}

	public int getTempF() {
		return getFahrenheit();
	}

	public int getHighTempC() {
		return highTemp;
	}

	public int getHighTempF() {
		return toFahrenheit(highTemp);
	}

	public int getLowTempC() {
		return lowTemp;
	}

	public int getLowTempF() {
		return toFahrenheit(lowTemp);
	}

	public CodeHolder getCondition() {
		return new CodeHolder(condition);
	}

	public WeatherCategory getCategory() {
		return WeatherCategory.fromCode(condition);
	}

	public int getIconResId(boolean large, boolean isDay) {
		int ordinal = getCategory().ordinal();
		// Each branch takes the ordinals up to its named constant, and three ranges choose a day
		// or night drawable by isDay; e.g. code 36 gives ordinal 35 (SY), past XLZY (32) but
		// within YXY (36), so weather_icon_qing_upgrade by day.
		if (ordinal <= WeatherCategory.ZLYBB.ordinal()) {
			return R.drawable.weather_icon_yu_upgrade;
		} else if (ordinal <= WeatherCategory.XLZY.ordinal()) {
			return R.drawable.weather_icon_leiyu_upgrade;
		} else if (ordinal <= WeatherCategory.YXY.ordinal()) {
			return isDay ? R.drawable.weather_icon_qing_upgrade : R.drawable.weather_icon_qing_night_upgrade;
		} else if (ordinal <= WeatherCategory.HDY.ordinal()) {
			return isDay ? R.drawable.weather_icon_duoyun_upgrade : R.drawable.weather_icon_duoyun_night_upgrade;
		} else if (ordinal <= WeatherCategory.TBYA.ordinal()) {
			return R.drawable.weather_icon_yin_upgrade;
		} else if (ordinal <= WeatherCategory.YM.ordinal()) {
			return isDay ? R.drawable.weather_icon_wu_upgrade : R.drawable.weather_icon_wu_night_upgrade;
		} else if (ordinal <= WeatherCategory.SLSC.ordinal()) {
			return R.drawable.weather_icon_feng_upgrade;
		} else if (ordinal <= WeatherCategory.JF.ordinal()) {
			return R.drawable.weather_icon_jufeng;
		} else if (ordinal <= WeatherCategory.XXZX.ordinal()) {
			return R.drawable.weather_icon_xue_upgrade;
		}
		// Ordinals past XXZX, 69-71 (codes 56-58), land here.
		return R.drawable.weather_icon_yujiaxue_upgrade;
	}

	public Bitmap loadIconBitmap(boolean large, boolean isDay) {
		// Decodes a new bitmap from the application's resources on every call.
		return BitmapFactory.decodeResource(LauncherApplication.getContext().getResources(),
				getIconResId(large, isDay));
	}
}
