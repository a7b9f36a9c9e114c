/*
 * Draws the back face of a weather widget into a bitmap for a GL texture. On each create call the
 * inner creator decodes a background, draws the clock, date, condition and temperatures, and then
 * draws one of three panels. The shared reverse type from WeatherReverseManager selects the panel:
 * an hourly forecast strip, a game banner or a fallback picture with text. Weather values are read
 * only when weatherInfo is an HourlyWeather and reports valid. setGameInfo loads a game image on a
 * background thread and invalidates the texture so the next create can draw it.
 */
package com.telbenex.launcher.customitem.object3d.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.format.DateFormat;

import com.bumptech.glide.Glide;
import com.cmcm.gl.engine.texture.BitmapTexture;
import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.launcher.utils.LauncherLogs;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;
import com.telbenex.launcher.cmbase.ThemeColors;
import com.telbenex.launcher.game.GameItem;
import com.telbenex.launcher.theme.lib.utils.BaseWeatherTexture;
import com.telbenex.launcher.weather.controller.WeatherReverseManager;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ReverseWidgetInfoTexture extends BaseWeatherTexture {
    private Context context;
    private final BitmapTexture.BitmapCreator creator;
    /**
     * Reused on every create call; its pattern and time zone are reset each time before use.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat();
    private Calendar calendar = Calendar.getInstance();
    /**
     * Written by the background loader and read by create, and it stays null until a load
     * succeeds.
     */
    private Bitmap gameBitmap;

    class TextureCreator extends BitmapTexture.BitmapCreator {
        TextureCreator() {
        }

        @Override
        public Bitmap create() {
            // Time zone and time are refreshed on each call, so a changed system zone or clock
            // shows on the next redraw.
            ReverseWidgetInfoTexture.this.dateFormat.setTimeZone(TimeZone.getDefault());
            ReverseWidgetInfoTexture.this.calendar.setTimeZone(TimeZone.getDefault());
            ReverseWidgetInfoTexture.this.calendar.setTimeInMillis(System.currentTimeMillis());
            DateFormatSymbols dfs = new DateFormatSymbols();
            boolean is24Hour = DateFormat.is24HourFormat(ReverseWidgetInfoTexture.this.context);
            // The '&' separator lets one format call produce two parts: the month/day part (with a
            // trailing space) and the time, which split apart at 322.
            ReverseWidgetInfoTexture.this.dateFormat.applyPattern(is24Hour ? "MM/dd &HH:mm" : "MM/dd &hh:mm");
            String[] shortWeeks = dfs.getShortWeekdays();
            Date date = ReverseWidgetInfoTexture.this.calendar.getTime();
            String[] dates = ReverseWidgetInfoTexture.this.dateFormat.format(date).split("&");
            // Field 9 is Calendar.AM_PM, giving index 0 or 1 into the locale's AM/PM strings; in
            // 24-hour mode no marker is drawn.
            String ampm = is24Hour ? "" : dfs.getAmPmStrings()[ReverseWidgetInfoTexture.this.calendar.get(9)];
            // Field 7 is Calendar.DAY_OF_WEEK, valued 1 to 7, which matches getShortWeekdays,
            // whose slot 0 is unused.
            CharSequence week = shortWeeks[ReverseWidgetInfoTexture.this.calendar.get(7)];
            CharSequence time = dates[1];
            CharSequence day = week + "  " + dates[0];
            String condition = "";
            String currentTemp = "";
            String tmrTempRange = "";
            List<String> tmrHourInfo = new ArrayList<>();
            List<String> tmrTemps = new ArrayList<>();
            boolean isDataValid = false;
            if (ReverseWidgetInfoTexture.this.weatherInfo instanceof HourlyWeather
                    && ReverseWidgetInfoTexture.this.weatherInfo.isValid()) {
                HourlyWeather hourlyWeatherInfo = (HourlyWeather) ReverseWidgetInfoTexture.this.weatherInfo;
                condition = hourlyWeatherInfo.getCondition();
                currentTemp = hourlyWeatherInfo.getCurrentTemp();
                // Index 1 is the daily entry after today's, used for the "tomorrow" range, which
                // reads low first.
                String highTemp = hourlyWeatherInfo.getHighTemp(1);
                tmrTempRange = hourlyWeatherInfo.formatTempRange(hourlyWeatherInfo.getLowTemp(1), highTemp);
                int count = hourlyWeatherInfo.getCount();
                // Only when exactly 25 hourly entries survived the filter is the first slot
                // labelled with the "now" string instead of its hour.
                boolean isFullDay = count == 25;
                // At most six slots are drawn, e.g. a count of 3 gives three slots; a count of 0
                // leaves isDataValid false, which hides the tomorrow label later.
                int hourCount = Math.min(6, count);
                isDataValid = hourCount != 0;
                for (int i4 = 0; i4 < hourCount; i4++) {
                    String hourString;
                    if (i4 == 0 && isFullDay) {
                        hourString = ReverseWidgetInfoTexture.this.context.getString(R.string.weather_reminder_now);
                    } else {
                        hourString = hourlyWeatherInfo.getHourLabel(i4);
                    }
                    String tempString = hourlyWeatherInfo.getTempText(i4);
                    tmrHourInfo.add(hourString);
                    tmrTemps.add(tempString);
                    LauncherLogs.i("WeatherReverseManager", "texture i:" + i4 + " hour:" + hourString + " temp:" + tempString);
                }
            }
            // inMutable is required because a Canvas can only draw into a mutable bitmap, and
            // inScaled=false keeps the resource at its pixel size so the fixed coordinates below
            // line up.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            options.inMutable = true;
            options.inSampleSize = 1;
            // Flag 1 is Paint.ANTI_ALIAS_FLAG.
            Paint paint = new Paint(1);
            Bitmap bitmap;
            if ("reverse_game".equals(WeatherReverseManager.getInstance().getReverseType())) {
                bitmap = BitmapFactory.decodeResource(ReverseWidgetInfoTexture.this.context.getResources(), R.drawable.weather_widget_game_bg, options);
            } else {
                bitmap = BitmapFactory.decodeResource(ReverseWidgetInfoTexture.this.context.getResources(), R.drawable.weather_widget, options);
            }
            Canvas canvas = new Canvas(bitmap);
            Paint textPaint = new Paint();
            textPaint.setColor(ThemeColors.TEXT_COLOR);
            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setStrokeCap(Paint.Cap.ROUND);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setColor(ThemeColors.TEXT_COLOR);
            textPaint.setTextSize(90.0f);
            canvas.drawText(time.toString(), 65.0f, 436.0f, textPaint);
            textPaint.setTextSize(27.0f);
            canvas.drawText(ampm, 306.0f, 396.0f, textPaint);
            textPaint.setTextSize(26.0f);
            canvas.drawText(day.toString(), 70.0f, 485.0f, textPaint);
            String conditionText = condition;
            float conditionMaxWidth = 220.0f;
            // A custom text replaces the condition and is drawn as-is; only the condition is
            // shortened to fit 220 px.
            if (ReverseWidgetInfoTexture.this.customText == null) {
                conditionText = ReverseWidgetInfoTexture.this.ellipsizeText(conditionText, textPaint, conditionMaxWidth);
            } else {
                conditionText = ReverseWidgetInfoTexture.this.customText;
            }
            canvas.drawText(conditionText, 70.0f, 521.0f, textPaint);
            textPaint.setTextSize(32.0f);
            canvas.drawText(currentTemp, 468.0f, 522.0f, textPaint);
            // The label is blank when no hourly slots exist, but the range below is still drawn.
            String tomorrow = isDataValid ? ReverseWidgetInfoTexture.this.context.getString(R.string.weather_reminder_tomorrow) : "";
            textPaint.setTextSize(26.0f);
            canvas.drawText(tomorrow, 594.0f, 482.0f, textPaint);
            textPaint.setTextSize(32.0f);
            canvas.drawText(tmrTempRange, 594.0f, 523.0f, textPaint);
            LauncherLogs.i("WeatherReverseManager", "ReverseWidgetInfoTexture getCurrentType: " + WeatherReverseManager.getInstance().getReverseType());
            // The game panel is drawn only when the type is "reverse_game" and a usable,
            // unrecycled game bitmap is present; every other case goes to the weather or fallback
            // branch.
            if (!"reverse_game".equals(WeatherReverseManager.getInstance().getReverseType()) || ReverseWidgetInfoTexture.this.gameBitmap == null || ReverseWidgetInfoTexture.this.gameBitmap.isRecycled()) {
                // Without weather, and for a game whose picture is still on its way, the fallback
                // is drawn; only the former switches the shared type to "reverse_error", so the
                // game is drawn once its picture arrives.
                if (!"reverse_weather".equals(WeatherReverseManager.getInstance().getReverseType())) {
                    // Neither game nor weather content is available: show the fallback picture
                    if (!"reverse_game".equals(WeatherReverseManager.getInstance().getReverseType())) {
                        WeatherReverseManager.getInstance().setReverseType("reverse_error");
                    }
                    LauncherLogs.i("WeatherReverseManager", "ReverseWidgetInfoTexture TYPE_REVERSE_ERROR: ");
                    // Copies the top-left 167×167 pixels of the image unscaled into the 167×167
                    // box at (452, 42).
                    canvas.drawBitmap(BitmapFactory.decodeResource(ReverseWidgetInfoTexture.this.context.getResources(), R.drawable.weather_widget_cheetah, options), new Rect(0, 0, 167, 167), new Rect(452, 42, 619, 209), paint);
                    String surprise = ReverseWidgetInfoTexture.this.context.getString(R.string.weather_widget_surprise);
                    TextPaint tpSurprise = new TextPaint();
                    tpSurprise.setTextSize(32.0f);
                    tpSurprise.setColor(ThemeColors.TEXT_COLOR);
                    tpSurprise.setAntiAlias(true);
                    tpSurprise.setStrokeCap(Paint.Cap.ROUND);
                    tpSurprise.setStyle(Paint.Style.FILL_AND_STROKE);
                    // The layout wraps the text at 300 px; translate moves the origin after
                    // everything else is drawn, so no earlier drawing is shifted.
                    StaticLayout sl = new StaticLayout(surprise, tpSurprise, 300, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
                    canvas.translate(150.0f, 80.0f);
                    sl.draw(canvas);
                } else {
                    LauncherLogs.i("WeatherReverseManager", "ReverseWidgetInfoTexture TYPE_REVERSE_WEATHER: ");
                    String forecastTitle = ReverseWidgetInfoTexture.this.context.getString(R.string.weather_five_hour_forecast);
                    textPaint.setTextSize(26.0f);
                    textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, 1));
                    canvas.drawText(forecastTitle, 35.0f, 75.0f, textPaint);
                    int gradieTop = Color.argb(40, 0, 0, 0);
                    int gradienEnd = Color.argb(15, 0, 0, 0);
                    // A vertical black gradient from alpha 40 at y=88 to alpha 15 at y=218,
                    // clamped outside that range.
                    LinearGradient gradient = new LinearGradient(0.0f, 88, 0.0f, 218, new int[]{gradieTop, gradienEnd}, null, Shader.TileMode.CLAMP);
                    textPaint.setStyle(Paint.Style.FILL);
                    textPaint.setShader(gradient);
                    // The rounded box spans only x 35 to 110, so it sits behind the first column
                    // alone.
                    canvas.drawRoundRect(new RectF(35, 88, 110, 218), 50.0f, 50.0f, textPaint);
                    float letterX = 37.0f;
                    textPaint.setTextSize(24.0f);
                    // Clears the gradient shader so the labels are drawn in the plain text colour
                    // instead.
                    textPaint.setShader(null);
                    textPaint.setTypeface(Typeface.DEFAULT);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setColor(ThemeColors.TEXT_COLOR);
                    // Labels are centred at x = 72 + 127·i, e.g. slot 2 at 326, and each is
                    // shortened to 85 px.
                    for (int i5 = 0; i5 < tmrHourInfo.size(); i5++) {
                        canvas.drawText(ReverseWidgetInfoTexture.this.ellipsizeText((String) tmrHourInfo.get(i5), textPaint, 85.0f), 35.0f + letterX, 124.5f, textPaint);
                        letterX += (float) 127;
                    }
                    float subTextX = 40.0f;
                    textPaint.setTextSize(28.0f);
                    textPaint.setTypeface(Typeface.DEFAULT);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    // Temperatures are centred at x = 75 + 127·j, 3 px right of their hour labels.
                    for (int j = 0; j < tmrTemps.size(); j++) {
                        canvas.drawText((String) tmrTemps.get(j), 35.0f + subTextX, 205.5f, textPaint);
                        subTextX += (float) 127;
                    }
                }
            } else {
                LauncherLogs.i("WeatherReverseManager", "ReverseWidgetInfoTexture TYPE_REVERSE_GAME: ");
                // The game image is scaled to fill a 481×140 box whatever its own size.
                Rect gameRect = new Rect(34, 59, 515, 199);
                canvas.drawBitmap(ReverseWidgetInfoTexture.this.gameBitmap, null, gameRect, paint);
                Rect gradientRect = new Rect(34, 59, 515, 114);
                // MIRROR mode repeats the 56-px gradient, and the drawn rect covers y 59 to 114
                // over the top of the image.
                LinearGradient linearGradient = new LinearGradient(257.0f, 0.0f, 257.0f, 56.0f, 0, 2130706432, Shader.TileMode.MIRROR);
                Paint gradientPaint = new Paint(1);
                gradientPaint.setShader(linearGradient);
                canvas.drawRect(gradientRect, gradientPaint);
                String dailyWeather = ReverseWidgetInfoTexture.this.context.getString(R.string.weather_widget_daily_game);
                textPaint.setTextSize(26.5f);
                textPaint.setColor(ThemeColors.TEXT_COLOR);
                canvas.drawText(dailyWeather, 44.0f, 89.5f, textPaint);
                String str = ReverseWidgetInfoTexture.this.context.getString(R.string.game_play);
                textPaint.setTextSize(28.5f);
                textPaint.setColor(ReverseWidgetInfoTexture.this.context.getResources().getColor(R.color.weather_widget_game_txt_color));
                // Each character width is rounded up before summing, e.g. widths 10.2 and 9.5 give
                // 11 + 10 = 21; integer halving then places the text at x = 618 − 10 = 608.
                int totalWidth = 0;
                int len = str.length();
                float[] get_w = new float[len];
                textPaint.getTextWidths(str, get_w);
                for (int k = 0; k < len; k++) {
                    totalWidth += (int) Math.ceil((double) get_w[k]);
                }
                // Center the label horizontally around x = 618
                canvas.drawText(str, (float) (618 - (totalWidth / 2)), 183.5f, textPaint);
            }
            // Returns the decoded background itself, with all drawing applied to it.
            return bitmap;
        }
    }

    public ReverseWidgetInfoTexture(Context context, Typeface font) {
        super(context, font);
        this.context = context;
        // The creator is registered here, so each texture invalidation calls create again.
        this.creator = new TextureCreator();
        setBitmapCreator(this.creator);
    }

    @Override
    protected void refresh() {
        invalidateTexture();
    }

    /**
     * A null item is ignored and any previously loaded game bitmap is kept.
     */
    public void setGameInfo(GameItem item) {
        loadGameBitmap(item);
    }

    private void loadGameBitmap(final GameItem item) {
        if (item != null) {
            LauncherLogs.d("ReverseWidgetInfoTexture", "loadGameBitmapFromDisk " + item.getUrl());
            // Runs off the calling thread because Glide's get() blocks until the image has loaded.
            ThreadManager.post(8, new Runnable() {
                @Override
                public void run() {
                    try {
                        // Requests the image at 480×54; it is stretched into the larger game box
                        // when drawn.
                        Bitmap bitmap = (Bitmap) Glide.with(LauncherApplication.getInstance()).load(item.getUrl()).asBitmap().into(480, 54).get();
                        if (bitmap != null) {
                            ReverseWidgetInfoTexture.this.gameBitmap = bitmap;
                            // Invalidating after the assignment lets the next create see the new
                            // bitmap.
                            ReverseWidgetInfoTexture.this.invalidateTexture();
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }
}
