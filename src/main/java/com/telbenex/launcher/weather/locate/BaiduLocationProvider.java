/*
 * Locates the device through the Baidu location SDK and hands the coordinates to the base class
 * for address lookup. requestLocation first reuses the coordinates stored in LocationHelper when
 * they are fresh and both nonzero. Otherwise it arms the base-class timeout, builds a
 * high-accuracy client that reports gcj02 coordinates, and starts it. The inner listener sorts
 * each reply by its location type: success types save the fix with a timestamp and call
 * resolveAddress, and any other type reports a status and notifies the caller's listener with that
 * type as the error code. getNextProvider chains to the IP provider.
 */
package com.telbenex.launcher.weather.locate;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.telbenex.launcher.LauncherHolder;

public class BaiduLocationProvider extends LocationProvider {

    private static final String TAG = "LocationProvider";

    /**
     * Created anew on each request that misses the stored location, and cleared again by stop.
     */
    private LocationClient client;
    private BDLocationListener locationListener;

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public LocationProvider getNextProvider() {
        // Reports status "2" through LocationHelper before handing over to the IP provider that
        // LocateManager returns for this context.
        LocationHelper.reportStatus("2");
        return LocateManager.getInstance().getIpProvider(context);
    }

    @Override
    public void requestLocation(long timeout, long locateInterval,
            LocationProviderListener listener) {
        if (DEBUG) {
            Log.v(TAG, "requestLocation was called timeout: " + timeout +
                            " locateInterval " + locateInterval +
                            " provider name : " + getName()
            );
        }
        // The base call throws if init was skipped or the listener is null, and stores the
        // listener so notifyError and resolveAddress can reach it.
        super.requestLocation(timeout, locateInterval, listener);
        // 先判断有没有存储的Location

        if (!isStale(locateInterval)) {
            // Stored as longitude first and latitude second (see handleLocation), which is why
            // resolveAddress gets index 1 and then index 0.
            double[] location = LocationHelper.getInstance().getLocation();
            // A zero in either coordinate counts as no stored fix and falls through to a live
            // request.
            if (location != null && Double.compare(location[0], 0) != 0
                    && Double.compare(location[1], 0) != 0) {
                double altitude = LocationHelper.getInstance().getAltitude();
                resolveAddress(location[1], location[0], altitude);
                return;
            }
        }

        // The timeout is armed only for a live request; when it fires, the base class calls stop
        // and then reports -1.
        scheduleTimeout(timeout);

        // The client is built on the launcher's context from LauncherHolder, not on the context
        // given to init.
        Context launcherContext = LauncherHolder.getInstance().getContext();
        client = new LocationClient(launcherContext);

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Fixes arrive in gcj02 coordinates, and these are what get saved and geocoded.
        option.setCoorType("gcj02");
        client.setLocOption(option);
        locationListener = new BaiduLocationListener();
        client.registerLocationListener(locationListener);
        client.start();
    }

    @Override
    public void stop() {
        if (DEBUG) {
            Log.v(TAG, "baidu locator was stopped");
        }
        // Teardown runs only when both the client and the caller's listener are set; clearing both
        // makes a second stop do nothing.
        if (client != null && listener != null) {
            client.unRegisterLocationListener(locationListener);
            client.stop();
            client = null;
            listener = null;
        }
    }

    @Override
    public String getName() {
        return "baidu";
    }

    private void notifyError(int errorCode) {
        if (listener != null) {
            listener.onFailure(errorCode);
        }
    }

    private void handleLocation(double longitude, double latitude,
            double altitude) {
        // Saving the time lets a later isStale check skip a live request while inside the
        // interval.
        LocationHelper.getInstance().setTimestamp(System.currentTimeMillis());
        LocationHelper.getInstance().saveLocation(new double[] {longitude, latitude});

        resolveAddress(latitude, longitude, altitude);
    }

    public class BaiduLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                if (DEBUG) {
                    Log.v(TAG, "baidu return location == null");
                }
                notifyError(-1);
            } else {
                int locateType = location.getLocType();

                // The five listed types count as a fix; any other type code is passed unchanged to
                // onFailure as the error.
                switch (locateType) {
                    case BDLocation.TypeGpsLocation:
                    case BDLocation.TypeNetWorkLocation:
                    case BDLocation.TypeOffLineLocation:
                    case BDLocation.TypeCacheLocation:
                    case BDLocation.TypeOffLineLocationNetworkFail:
                        if (DEBUG) {
                            Log.v(TAG, "baidu locate succeeded locateType="
                                            + locateType
                                            + " lat=" + location.getLatitude()
                                            + " lng=" + location.getLongitude()
                            );
                        }
                        LocationHelper.reportStatus("3");
                        handleLocation(location.getLongitude(), location.getLatitude(),
                                location.getAltitude());
                        break;
                    default:
                        if (DEBUG) {
                            Log.v(TAG, "baidu locate failed locateType=" + locateType);
                        }
                        //定位失败，进行定位统计
                        LocationHelper.reportStatus("4");
                        notifyError(locateType);
                        break;
                }
            }
        }
    }
}
