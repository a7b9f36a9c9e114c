/*
 * Polls the foreground component on a background thread and posts a callback to the main thread
 * once, the first time a subclass's checkComponent returns true. start launches the thread, which
 * sleeps for the start delay and then alternates checks with sleeps of delayMillis. stop sets a
 * flag and removes any pending callback. The thread and stop share the MonitorThread object as
 * their lock, so posting and stopping cannot interleave.
 */
package com.welrovan.dialer.monitor;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.welrovan.dialer.util.UsageStatsUtils;

public abstract class AbstractComponentMonitor {

    protected boolean stopped = false;
    protected int delayMillis = 0;
    protected Handler handler = null;
    protected Runnable callback = null;
    protected int startDelayMillis = 0;
    protected Thread monitorThread = null;
    protected Context context = null;
    /**
     * This flag is set by the monitor thread after the start delay, not by start(). Subclasses
     * read it to reject configuration once polling begins.
     */
    protected boolean started = false;

    public AbstractComponentMonitor(Context context, Runnable callback, int startDelayMillis,
                                    int delayMillis) {
        super();
        // The callback is posted later from the thread, so a null callback is rejected at
        // construction.
        if (callback == null) {
            throw new NullPointerException();
        }
        this.callback = callback;
        this.startDelayMillis = startDelayMillis;
        this.context = context;
        if (Build.VERSION.SDK_INT >= 21 && !UsageStatsUtils.hasUsageAccess(this.context)) {
            // Without usage access the poll interval is doubled with a floor of 1000 ms: 300 gives
            // 600 and then 1000, while 800 gives 1600.
            this.delayMillis = delayMillis * 2 > 1000 ? delayMillis * 2 : 1000;
        } else {
            this.delayMillis = delayMillis;
        }

        // Posting through the main looper makes the callback run on the UI thread, not the polling
        // thread.
        handler = new Handler(Looper.getMainLooper());
        monitorThread = new MonitorThread();

    }

    protected abstract boolean checkComponent(ComponentName component);

    /**
     * Stop monitor
     */
    public void stop() {
        if ( !stopped ) {
            // This lock is the same one that sleepFor and the post block in run hold.
            // removeCallbacks drops a callback that was already posted but has not run yet.
            synchronized(monitorThread) {
                stopped = true;
                handler.removeCallbacks(callback);
                monitorThread.notify();
            }
        }
    }

    /**
     * start monitor
     */
    public AbstractComponentMonitor start() {
        if ( started ) {
            throw new RuntimeException("Monitor has been start!");
        }
        monitorThread.start();
        return this;
    }

    private class MonitorThread extends Thread {

        @Override
        public void run() {

            sleepFor(startDelayMillis);
            started = true;
            while (!stopped) {
                // The top component may be null; each subclass's check decides what null means.
                ComponentName component = ComponentUtils.getTopComponent(context);

                if ( !checkComponent(component) ) {
                    sleepFor(delayMillis);
                } else {
                    synchronized ( this ) {
                        // stopped is checked again under the lock, so a stop that arrives after
                        // the check but before the post prevents the callback.
                        if ( !stopped ) {
                            handler.post(callback);
                        }
                    }
                    // The monitor finishes after at most one callback.
                    break;
                }
            }
        }

        private synchronized void sleepFor(int millis) {
            if (millis > 0) {
                long startTime = System.currentTimeMillis();
                long lastTime;
                while( true ) {
                    lastTime = System.currentTimeMillis();
                    if ( lastTime - startTime >= millis ) {
                        break;
                    }
                    // The remaining time is recomputed after every wake-up, so a notify from stop
                    // or an interrupt never shortens the sleep. For example, with millis 1000 and
                    // a wake at 400 ms, it waits another 600 ms.
                    long wait = millis - (lastTime - startTime);
                    try {
                        wait(wait);
                    } catch (InterruptedException e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace( e );
                    }
                }
            }
        }
    }
}
