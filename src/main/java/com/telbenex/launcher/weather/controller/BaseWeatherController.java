/*
 * Base class for the weather detail page's section controllers. Each controller holds the hosting
 * activity, the owning page and the current unit flag, and the page drives it through refresh,
 * load and state callbacks. Views fetched through findView get the light typeface, which the
 * constructor loads once.
 */
package com.telbenex.launcher.weather.controller;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.telbenex.launcher.weather.WeatherDataSource;
import com.telbenex.launcher.weather.FlipState;

import java.util.HashMap;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public abstract class BaseWeatherController {

    protected Activity activity;
    protected WeatherDetailPage parent;
    protected boolean celsius = false;
    protected Typeface typeface;

    public BaseWeatherController(Activity activity, WeatherDetailPage parent, boolean isCelsius) {
        this.activity = activity;
        this.parent = parent;
        // celsius starts from the unit flag. setCelsius later replaces it and calls
        // onUnitChanged.
        this.celsius = isCelsius;
        typeface = TypefaceUtils.load(activity.getAssets(), "sans-serif-light");
    }

    public abstract void refresh();

    public abstract void onWeatherLoaded(WeatherDataSource.LoadSource source);

    public abstract void onStateChanged(FlipState state, WeatherDataSource.LoadSource source);

    public void onWeatherData(HashMap<String, String> map, String iconId) {

    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException where
     * the result is assigned. A missing id returns null with no typeface applied.
     */
    public final <E extends View> E findView(int id) {
        View view = activity.findViewById(id);
        if (view instanceof TextView) {
            ((TextView)view).setTypeface(typeface);
        }
        return (E)view;
    }

    /**
     * The flag is stored before onUnitChanged runs, so subclasses overriding that hook read the
     * new unit.
     */
    public void setCelsius(boolean celsius) {
        this.celsius = celsius;
        onUnitChanged();
    }

    public void onUnitChanged() {
    }

    public void onDestroy() {
    }

    /**
     * The page counts as visible whenever its loader is not paused.
     */
    protected boolean isParentVisible() {
        return !parent.getLoader().isPaused();
    }
}
