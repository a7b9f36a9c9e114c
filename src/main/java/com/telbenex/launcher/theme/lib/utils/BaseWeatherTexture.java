package com.telbenex.launcher.theme.lib.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import com.cmcm.gl.engine.texture.BitmapTexture;

/**
 * A texture a theme's weather widget draws: it keeps the weather to show, or a message in its
 * place, and is drawn again when either changes.
 */
public abstract class BaseWeatherTexture extends BitmapTexture {
	protected WeatherInfo weatherInfo;
	protected String customText;

	/** A texture keeps the context and font it draws with itself. */
	public BaseWeatherTexture(Context context, Typeface typeface) {
	}

	protected abstract void refresh();

	public void setWeather(WeatherInfo weatherInfo) {
		this.weatherInfo = weatherInfo;
		refresh();
	}

	/** Shown instead of the weather's condition; null shows the condition again. */
	public void setErrorMessage(String message) {
		this.customText = message;
		refresh();
	}

	/** The text cut with an ellipsis to fit the width, "" for none. */
	public String ellipsizeText(String text, Paint paint, float maxWidth) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		return TextUtils.ellipsize(text, new TextPaint(paint), maxWidth, TextUtils.TruncateAt.END).toString();
	}
}
