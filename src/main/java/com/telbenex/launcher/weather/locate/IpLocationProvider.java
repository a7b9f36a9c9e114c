/*
 * Locates the device by asking a server, through Volley, where its IP address is. requestLocation
 * only waits for LocationManager2 to report ready, then runs doRequestLocation if the generation
 * captured at call time still matches, so a stop in between drops the pending start.
 * doRequestLocation reuses fresh nonzero stored coordinates; otherwise it arms the timeout and
 * queues a GET from the UI thread. The JSON reply's first data entry supplies lat and lng, which
 * are saved and passed to resolveAddress, and every failure path reports -1. getNextProvider is
 * not overridden, so this provider names no fallback after itself.
 */
package com.telbenex.launcher.weather.locate;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cmcm.launcher.utils.UiThreadUtils;
import com.telbenex.business.sdk.wrapper.RequestQueues;
import com.telbenex.launcher.manager.LocationManager2;
import com.telbenex.launcher.weather.WeatherDataConverter;

import org.json.JSONArray;
import org.json.JSONObject;

public class IpLocationProvider extends LocationProvider implements Response.Listener, Response.ErrorListener {

    private static final String TAG = "IpLocationProvider";

    private RequestQueue requestQueue;
    private String requestUrl;
    /**
     * Raised by each stop; volatile so the ready callback sees the latest value written by stop.
     */
    private volatile int requestGeneration;

    @Override
    public void init(Context context) {
        super.init(context);
        requestQueue = RequestQueues.getRequestQueue(context);
    }

    @Override
    public void requestLocation(final long timeout, final long locateInterval,
            final LocationProviderListener listener) {
        // Captured now and compared in the callback: a stop before LocationManager2 is ready
        // raises requestGeneration, and the stale callback then does nothing.
        final int generation = requestGeneration;
        LocationManager2.getInstance().addOnReadyListener(
                new LocationManager2.LocationManagerListener() {
                    @Override
                    public void onResult(int status) {
                        // A status other than STATUS_READY also drops the request, without
                        // notifying the listener.
                        if (status == LocationManager2.STATUS_READY && generation == requestGeneration) {
                            doRequestLocation(timeout, locateInterval, listener);
                        }
                    }
                });
    }

    private void doRequestLocation(long timeout, long locateInterval,
            final LocationProviderListener listener) {
        if (DEBUG) {
            Log.v(TAG, "requestLocation was called timeout: " + timeout +
                            " locateInterval " + locateInterval +
                            " provider name : " + getName()
            );
        }
        // Here, after the ready wait, the base class checks init and the listener and stores the
        // listener, not at the moment requestLocation is called.
        super.requestLocation(timeout, locateInterval, listener);

        if (!isStale(locateInterval)) {
            double[] location = LocationHelper.getInstance().getLocation();
            // Index 0 is longitude and index 1 latitude, as saved by handleLocation; a zero in
            // either means no usable stored fix.
            if (location != null && Double.compare(location[0], 0) != 0
                    && Double.compare(location[1], 0) != 0) {
                double altitude = LocationHelper.getInstance().getAltitude();
                resolveAddress(location[1], location[0], altitude);
                return;
            }
        }

        scheduleTimeout(timeout);
        UiThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestFromServer();
            }
        });
    }

    private void requestFromServer() {
        // The URL is fetched from WeatherDataConverter on each request.
        requestUrl = WeatherDataConverter.getIpLocateUrl();
        StringRequest request =
                new StringRequest(Request.Method.GET, requestUrl, this, this);
        request.setShouldCache(false);
        // Tagging with TAG lets stop cancel every queued request of this provider through
        // cancelAll.
        request.setTag(TAG);
        // 30-second initial timeout, one retry and a backoff multiplier of 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000, 1, 1.0f));
        requestQueue.add(request);
    }

    @Override
    public void stop() {
        if (DEBUG) {
            Log.v(TAG, "baidu locator was stopped");
        }
        // Incremented on every stop, even with nothing in flight, so a start still waiting on
        // LocationManager2 is dropped too.
        requestGeneration++;
        if (requestQueue != null && listener != null) {
            requestQueue.cancelAll(TAG);
            listener = null;
        }
    }

    @Override
    public String getName() {
        return "ip";
    }

    private void notifyError(int errorCode) {
        if (listener != null) {
            listener.onFailure(errorCode);
        }
    }

    private void handleLocation(double longitude, double latitude,
            double altitude) {
        LocationHelper.getInstance().setTimestamp(System.currentTimeMillis());
        LocationHelper.getInstance().saveLocation(new double[] {longitude, latitude});

        resolveAddress(latitude, longitude, altitude);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        notifyError(-1);
    }

    @Override
    public void onResponse(Object response) {
        try {
            String jsonString = (String) response;
            JSONObject json = new JSONObject(jsonString);
            // optInt yields 0 when errno is missing, so a reply without errno is handled as a
            // success.
            int status = json.optInt("errno");
            if (status != 0) {
                // notify error
                notifyError(-1);
            } else {
                JSONArray data = json.optJSONArray("data");
                if (data != null && data.length() != 0) {
                    JSONObject location = data.optJSONObject(0);
                    // optDouble yields NaN for a missing key; only the latitude is checked by
                    // isValidLatitude.
                    double lat = location.optDouble("lat");
                    double lng = location.optDouble("lng");

                    if (!LocationHelper.getInstance().isValidLatitude(lat)) {
                        notifyError(-1);
                    } else {
                        // An IP fix carries no altitude, so 0 is passed.
                        handleLocation(lng, lat, 0);
                    }
                } else {
                    notifyError(-1);
                }
            }
        } catch (Exception e) {
            // Also catches a non-string response, malformed JSON, or a null first entry in data.
            notifyError(-1);
        }

    }
}
