/*
 * Locates the device through Google Play services' fused location API, with this class receiving
 * the client's connection, failure, result and location callbacks. requestLocation reuses the
 * client's last known location when LocationHelper's timestamp is fresh. Otherwise it arms the
 * timeout and either requests updates at once or connects and sets connectPending, so that
 * onConnected requests them. Updates are requested from ThreadManager's thread 4 and delivered on
 * the main looper; each fix cancels the timeout, is saved to LocationHelper and goes to
 * resolveAddress. A failed connection, an unsuccessful request status or a null fix all end in
 * handleFailure, and getNextProvider chains to the Baidu provider.
 */
package com.telbenex.launcher.weather.locate;

import android.app.AlarmManager;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.cmcm.launcher.utils.ThreadManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.telbenex.launcher.weather.WeatherConfig;

public class GooglePlayLocationProvider extends LocationProvider implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        ResultCallback<Status>,
        LocationListener {

    private static final String TAG = "GPLocationProvider";

    /**
     * Mirrors WeatherConfig.DEBUG and gates only this class's verbose logs.
     */
    private static final boolean logEnabled = WeatherConfig.DEBUG;
    private GoogleApiClient apiClient;
    /**
     * Tells onConnected whether it should request location updates.
     */
    private boolean connectPending;

    @Override
    public void init(Context context) {
        super.init(context);
        apiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void requestLocation(long timeout, long locateInterval,
            LocationProviderListener listener) {
        if (logEnabled) {
            // The timeout is logged in whole minutes by integer division, so 90000 ms prints as
            // 1min.
            Log.v(TAG, "requestLocation was called timeout: " + (timeout / (60 * 1000)) + "min "
                            + ", locateInterval " + locateInterval +
                            ", provider name : " + getName()
            );
        }

        super.requestLocation(timeout, locateInterval, listener);

        // Freshness comes from LocationHelper's timestamp, but the location itself is the fused
        // API's last location, which is null while the client is not connected.
        if (!isStale(locateInterval)) {
            Location location = getLastKnownLocation();
            if (location != null) {
                resolveAddress(location.getLatitude(),
                        location.getLongitude(),
                        location.getAltitude());
                return;
            }
        }

        // Armed before connecting, so a connection that never completes still ends in the timeout
        // failure.
        scheduleTimeout(timeout);
        if (apiClient.isConnected()) {
            startLocationUpdates();
        } else {
            // connectPending is reset only by stop. Until then every later onConnected, including
            // one after a suspension, requests updates again.
            apiClient.connect();
            connectPending = true;
        }
    }

    @Override
    public void stop() {
        if (logEnabled) {
            Log.v(TAG, "Locator was stopped");
        }
        // The updates are removed here, and no later onConnected requests them again. The
        // listener stays set and the client stays connected.
        connectPending = false;
        if (apiClient != null && apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    apiClient, this);
        }
    }

    @Override
    public String getName() {
        return "gp";
    }

    @Override
    public LocationProvider getNextProvider() {
        // Reports status "1" before falling back to the Baidu provider from LocateManager.
        LocationHelper.reportStatus("1");
        return LocateManager.getInstance().getBaiduProvider(context);
    }


    @Override
    public void onConnected(Bundle bundle) {
        if (logEnabled) {
            Log.v(TAG, "Locator onConnected was called");
        }
        if (connectPending) {
            startLocationUpdates();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        if (logEnabled) {
            Log.v(TAG, "Locator onConnectionSuspended was called");
        }
        // The client reconnects after a suspension, and onConnected then requests updates again
        // if connectPending is still true.
        if (apiClient != null) {
            apiClient.connect();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (logEnabled) {
            Log.v(TAG, "Locator onConnectionFailed was called");
        }
        // A failed connection ends the request with -1 and cancels the timeout, so the caller can
        // move on to the next provider.
        handleFailure(-1);
    }

    private void startLocationUpdates() {
        // When not already on ThreadManager's thread 4, the method re-posts itself there, so the
        // request is issued from that thread either way.
        if (ThreadManager.runningOn(4)) {
            try {
                LocationRequest request = createLocationRequest();
                // Passing the main looper makes onLocationChanged run on the main thread; the
                // status of the request comes back to onResult.
                PendingResult<Status> result = LocationServices.FusedLocationApi.requestLocationUpdates(
                        apiClient, request, this, Looper.getMainLooper());
                result.setResultCallback(this);
            } catch (Exception e) {
            }
        } else {
            ThreadManager.post(4, new Runnable() {
                @Override
                public void run() {
                    startLocationUpdates();
                }
            });
        }
    }

    private LocationRequest createLocationRequest() {
        // Asks for an update each hour, accepts them as often as every half hour, and uses
        // balanced-power accuracy.
        LocationRequest request = LocationRequest.create()
                .setInterval(AlarmManager.INTERVAL_HOUR)
                .setFastestInterval(AlarmManager.INTERVAL_HALF_HOUR)
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        return request;
    }

    @Override
    public void onResult(Status result) {
        if (logEnabled) {
            Log.v(TAG, "onResult status : " + result.toString());
        }
        // A successful status needs no action; only a failure ends the request through
        // handleFailure.
        if (result == null || !result.isSuccess()) {
            handleFailure(-1);
        }
    }


    @Override
    public void onLocationChanged(Location location) {
        if (location == null) {
            handleFailure(-1);
        } else {
            if (logEnabled) {
                Log.v(TAG, "Locator onLocationChanged was called");
            }
            cancelTimeout();
            if (listener != null) {
                LocationHelper.getInstance().setTimestamp(System.currentTimeMillis());
                // Saved as longitude then latitude with the current time, the same layout the
                // Baidu and IP providers read back from LocationHelper.
                LocationHelper.getInstance().saveLocation(new double[] {location.getLongitude(), location.getLatitude()});

                resolveAddress(location.getLatitude(), location.getLongitude(),
                        location.getAltitude()
                );
            }
        }
    }

    private void handleFailure(int error) {
        if (logEnabled) {
            Log.v(TAG, "Locator failed");
        }
        cancelTimeout();
        if (listener != null) {
            listener.onFailure(error);
        }
    }

    private Location getLastKnownLocation() {
        // getLastLocation needs a connected client, so before the first connect this returns null
        // and requestLocation falls through to a live request.
        if (apiClient.isConnected()) {
            return LocationServices.FusedLocationApi.getLastLocation(apiClient);
        } else {
            return null;
        }
    }

}
