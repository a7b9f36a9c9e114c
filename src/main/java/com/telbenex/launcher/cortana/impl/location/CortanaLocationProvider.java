/*
 * Runs one location lookup at a time across a chain of providers and reports its start, success,
 * failure or timeout to a listener on the main thread. load() claims the loading flag, records the
 * start time, asks the current provider for a location and posts a 60-second timeout on the main
 * looper. The provider answers through onLocationFound or onFailure, and each failure moves on to
 * the next provider until the chain ends or the start time is more than 60 seconds old. Every
 * outcome goes through stopLocating, which clears loading, cancels the pending timeout, marks the
 * lookup located and stops the provider, so later provider callbacks are ignored until the next
 * load().
 */
package com.telbenex.launcher.cortana.impl.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alterel.util.NetworkUtil;
import com.cmcm.launcher.utils.UiThreadUtils;
import com.cmcm.launcher.utils.LauncherLogs;
import com.telbenex.launcher.weather.locate.GooglePlayLocationProvider;
import com.telbenex.launcher.weather.locate.LocateManager;
import com.telbenex.launcher.weather.locate.LocationProvider;
import com.telbenex.launcher.weather.locate.LocationProviderListener;
import com.telbenex.launcher.weather.locate.LocationResult;

public class CortanaLocationProvider implements LocationProviderListener {

    private static final String TAG = "CortanaLocationProvider";

    /**
     * All four callbacks are delivered through runOnMainThread; onLoadFailed gets -101 when there
     * is no network and -1 when every provider in the chain has failed.
     */
    public interface LocationListener2 {
        public void onLoadStart();

        public void onLoadFailed(int errorCode);

        public void onLocated(LocationResult weatherInfo);

        public void onTimeout();
    }

    private LocationListener2 listener;

    private LocationProvider locator;

    private Context context;
    /**
     * Wall-clock start of the current load, compared against DEFAULT_LOAD_TIMEOUT in isTimedOut.
     */
    private long lastLoadTime;
    /**
     * Read and written only inside synchronized blocks, so only one load() call can start a lookup
     * at a time.
     */
    private boolean loading;
    /**
     * Set false by load() and true by stopLocating, it gates provider callbacks so that nothing is
     * reported after a lookup has ended.
     */
    private boolean located;
    private Handler handler;

    public CortanaLocationProvider(Context context, LocationListener2 listener) {
        super();
        this.context = context;
        this.listener = listener;
        this.locator = LocateManager.getInstance().getProvider(this.context);
        // Bound to the main looper, so timeoutRunnable runs on the main thread and removeCallbacks
        // in stopLocating can cancel it.
        handler = new Handler(Looper.getMainLooper());
    }

    private Runnable timeoutRunnable = new Runnable() {

        @Override
        public void run() {
            handleTimeout();
        }
    };

    private void handleTimeout() {
        runOnMainThread(new Runnable() {

            @Override
            public void run() {
                stopLocating();
                if (listener != null) {
                    listener.onTimeout();
                }
            }
        });
    }

    /**
     * Clearing loading under the lock lets the next load() pass tryBeginLoad; removing the timeout
     * keeps a finished lookup from later reporting onTimeout.
     */
    private void stopLocating() {
        synchronized (this) {
            loading = false;
        }
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        located = true;
        locator.stop();
    }

    @Override
    public void onLocationFound(final LocationResult result) {
        LauncherLogs.d(TAG, "onLocateSucceed:" + result.city);
        if (!located) {
            if (result != null) {
                notifySuccess(result);
            }
        }
    }

    private void notifySuccess(final LocationResult result) {
        runOnMainThread(new Runnable() {

            @Override
            public void run() {
                stopLocating();
                if (listener != null) {
                    listener.onLocated(result);
                }
            }
        });
    }

    private void runOnMainThread(Runnable runnable) {
        if (UiThreadUtils.isMainThread()) {
            runnable.run();
        } else {
            UiThreadUtils.runOnUiThread(runnable);
        }
    }

    @Override
    public void onFailure(int errorCode) {
        LauncherLogs.d(TAG, "onLocateFail");
        if (!located) {
            if (isTimedOut()) {
                handleTimeout();
            } else {
                // The old provider is stopped before it is replaced, and the new one reports back
                // to this object with the same request parameters.
                LocationProvider nextProvider = locator.getNextProvider();
                if (nextProvider != null) {
                    locator.stop();
                    locator = nextProvider;
                    locator.requestLocation(LOCATION_MIN_TIME, LOCATION_MIN_DISTANCE, this);
                } else {
                    notifyFailure(-1);
                }
            }
        }
    }

    private void notifyFailure(final int errorCode) {
        runOnMainThread(new Runnable() {

            @Override
            public void run() {
                stopLocating();
                if (listener != null) {
                    listener.onLoadFailed(errorCode);
                }
            }
        });
    }

    private final static long DEFAULT_LOAD_TIMEOUT = 60 * 1000;
    private final static long LOCATION_MIN_TIME = 30 * 1000;
    private final static long LOCATION_MIN_DISTANCE = 0L;

    /**
     * For example, a failure 61 s after load() counts as timed out and is reported as onTimeout,
     * while one at 59 s tries the next provider.
     */
    private boolean isTimedOut() {
        return (System.currentTimeMillis() - lastLoadTime) > DEFAULT_LOAD_TIMEOUT;
    }

    public void load() {
        LauncherLogs.d(TAG, "load");
        // located is reset even when tryBeginLoad refuses because a lookup is already running.
        located = false;
        if (tryBeginLoad()) {
            LauncherLogs.d(TAG, "load.....174");
            lastLoadTime = System.currentTimeMillis();
            // A provider reached through onFailure is swapped back to the manager's current
            // choice, unless it is a GooglePlayLocationProvider, which is kept.
            if (!(locator instanceof GooglePlayLocationProvider)) {
                locator = LocateManager.getInstance().getProvider(this.context);
            }
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLoadStart();
                    }
                }
            });
            // When offline the failure is reported at once, with no provider request and no
            // timeout posted.
            if (!NetworkUtil.IsNetworkAvailable(this.context)) {
                LauncherLogs.d(TAG, "notifyFai");
                notifyFailure(-101);
            } else {
                locator.requestLocation(LOCATION_MIN_TIME, LOCATION_MIN_DISTANCE, this);
                handler.postDelayed(timeoutRunnable, DEFAULT_LOAD_TIMEOUT);
            }
        }
    }

    private boolean tryBeginLoad() {
        synchronized (this) {
            if (loading) {
                return false;
            }
            loading = true;
        }
        return true;
    }
}
