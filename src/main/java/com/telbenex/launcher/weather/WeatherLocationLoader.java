/*
 * Looks up locations for a city name on a background thread and reports the outcome to Observers.
 * loadLocations records the city and posts fetchTask. The task queries the weather library with a
 * RequestHandle as its cancel signal and, unless canceled, passes the result to the UI thread,
 * where handleLocations caches it per city and notifies observers with true or false. cancel drops
 * a queued task and flags every handle still in pendingRequests; handles leave that list only
 * through clearPending.
 */
package com.telbenex.launcher.weather;

import android.text.TextUtils;

import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.launcher.utils.UiThreadUtils;
import com.cmnow.weather.request.CancelSignal;
import com.cmnow.weather.request.WeatherRequestManager;
import com.cmnow.weather.request.model.ILocationData;
import com.cmnow.weather.request.source.DataSource;

import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * WeatherLocationLoader loads the locations matching a city name.
 */
public class WeatherLocationLoader extends Observable {
    private HashMap<String, List<ILocationData>> locationCache
            = new HashMap<String, List<ILocationData>>();
    private String cityKey;
    private List<RequestHandle> pendingRequests = new CopyOnWriteArrayList<RequestHandle>();

    public void loadLocations(String city) {
        // Null or empty names are ignored, so no task is posted and observers hear nothing.
        if (TextUtils.isEmpty(city)) return;
        // Results are stored under cityKey as it stands when the fetch starts, not when they
        // arrive.
        cityKey = city;
        ThreadManager.post(4, fetchTask);
    }

    public List<ILocationData> getLocations(String city) {
        // null means the city was never loaded successfully; a cached empty list is returned as it
        // is.
        return locationCache.containsKey(city) ? locationCache.get(city) : null;
    }

    public boolean hasLocations(String city) {
        return locationCache.containsKey(city);
    }

    public void cancel() {
        // removeCallbacks only stops a task that has not started yet; a running one is reached
        // only through its handle, which was passed to queryLocations as the cancel signal.
        ThreadManager.removeCallbacks(4, fetchTask);
        for (RequestHandle handle : pendingRequests) {
            handle.setCanceled(true);
        }
    }

    public void clearPending() { pendingRequests.clear(); }

    Runnable fetchTask = new Runnable() {
        @Override
        public void run() {
            RequestHandle handle = new RequestHandle();
            pendingRequests.add(handle);
            final String city = cityKey;
            final List<ILocationData> results = WeatherRequestManager.getInstance()
                    .queryLocations(city, DataSource.TWC, handle);
            // A cancel that arrives while the query runs suppresses delivery, so observers get no
            // notification for that fetch.
            if (!handle.canceled) {
                // deliver the result on the UI thread
                UiThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleLocations(city, results);
                    }
                });
            }
        }
    };

    private void handleLocations(String city, List<ILocationData> data) {
        // A null query result is reported as failure (false) and leaves any list already cached
        // for the city in place.
        if (data == null) {
            setChanged();
            notifyObservers(new Boolean(false));
        } else {
            if (data.size() > 10) {
                // Keeps the first ten results; for example, 25 results become entries 0–9, held as
                // a view over the returned list.
                data = data.subList(0, 10);
            }
            locationCache.put(city, data);
            setChanged();
            notifyObservers(new Boolean(true));
        }
    }

    class RequestHandle implements CancelSignal {
        private boolean canceled = false;
        @Override
        public boolean isCanceled() {
            return canceled;
        }

        public void setCanceled(boolean v) {
            canceled = v;
        }
    }
}
