/*
 * Contract for a weather source that loads from cache or network, can fall back from a FlipState,
 * and reports named events with key-value data.
 */
package com.telbenex.launcher.weather;

import java.util.HashMap;

public interface WeatherDataSource {

    enum LoadSource {
        Cache,
        Network
    }

    void loadFrom(LoadSource source);

    void loadFromWithFallback(FlipState state, LoadSource fallback);

    void loadWeather();
    
    void reportEvent(HashMap<String,String> map, String title, boolean isDetailly);
    
}
