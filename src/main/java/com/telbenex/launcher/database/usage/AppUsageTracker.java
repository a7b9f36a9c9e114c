/*
 * Tracks how long the launcher itself and other packages stay in use and keeps a running total per
 * package in the database through RecordProvider. The launcher's own session start lives in the
 * in-memory startTime and running fields, set by startTracking. Another package's start is saved
 * to CommonPrefs by markReported. stopRecordingAndNotify turns either start into elapsed time,
 * counting only the part since today's midnight, and folds it into the stored total with
 * addRunTime. Database work and its Callback results are passed to ThreadManager, and both start
 * methods wipe all usage records when the stored date is behind today.
 */
package com.telbenex.launcher.database.usage;

import android.text.TextUtils;

import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.launcher.utils.LauncherLogs;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.database.RecordProvider;
import com.telbenex.launcher.database.entity.AppUsageRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

public class AppUsageTracker {
    private static class SingletonHolder {
        private static AppUsageTracker instance = new AppUsageTracker();
    }

    public static AppUsageTracker getInstance() {
        return SingletonHolder.instance;
    }

    private long startTime;
    private boolean running;
    private String packageName;

    private AppUsageTracker() {}

    /**
     * Whole minutes since startTracking, truncated: 150000 ms elapsed gives 2. Returns 0 once
     * stopTracking has run.
     */
    public int getElapsedMinutes() {
        return running
                ? (int)((System.currentTimeMillis() - startTime) / 60000)
                : 0;
    }

    /**
     * Both dates use the zero-padded yyyy-MM-dd form, so plain string order matches calendar order
     * and a later day compares greater. The stored date is only read here, not updated.
     */
    private boolean isNewDay() {
        String lastDate = CommonPrefs.getInstance().getLastDate();
        String curDate = new SimpleDateFormat("yyyy-MM-dd")
                .format(new Date());

        return curDate.compareToIgnoreCase(lastDate) > 0;
    }

    /**
     * Set by markReported and cleared by clearReported, so a second markReported before a stop
     * keeps the first package and start time.
     */
    private boolean reported;

    /**
     * Records the start of another package's session in CommonPrefs, where stopRecordingAndNotify
     * later reads it. The daily reset is posted and may run after the preference writes below.
     */
    public synchronized void markReported(String packageName) {
        if (!reported) {

            ThreadManager.post(1,
                    new Runnable() {
                        @Override
                        public void run() {
                            if (isNewDay()) {
                                CommonPrefs.getInstance().resetDailyState();
                                RecordProvider.getInstance().delete(new AppUsageRecord());
                            }
            }
            });
            CommonPrefs.getInstance().setLastPackage(packageName);
            CommonPrefs.getInstance().setStartTime(System.currentTimeMillis());
            reported = true;
        }
    }

    /**
     * A zero start time makes a later stop add nothing for other packages until markReported runs
     * again.
     */
    private void clearReported() {
        CommonPrefs.getInstance().setStartTime(0);
        reported = false;
    }

    /**
     * Repeated calls while running keep the original start time, so elapsed time is measured from
     * the first call.
     */
    public synchronized void startTracking() {
        if (!running) {
            ThreadManager.post(1,
                    new Runnable() {
                        @Override
                        public void run() {
                            if (isNewDay()) {
                                CommonPrefs.getInstance().resetDailyState();
                                RecordProvider.getInstance().delete(new AppUsageRecord());
                            }
            }});
            packageName =  LauncherApplication.getInstance().getPackageName();
            startTime = System.currentTimeMillis();
            running = true;
        }
    }

    /**
     * After this, a stop for the launcher's own package adds nothing until startTracking runs
     * again.
     */
    private void stopTracking() {
        startTime = 0;
        running = false;
    }


    public interface Callback {
            void onResult(boolean methodRet,ArrayList records);
    }

    public void queryByPackage(final String packageName, final Callback callback){
        // A null or empty name returns without calling the callback.
        if (TextUtils.isEmpty(packageName)){
            return;
        }

        ArrayList<String> list = new ArrayList<>();
        list.add(packageName);
        queryByPackages(list, callback);
    }

    public void queryByPackages(final ArrayList<String> packages, final Callback callback) {
        // A null or empty list also leaves the callback uncalled.
        if (packages != null && packages.size() != 0) {
            // db, should be in thread
            ThreadManager.post(1, new Runnable() {
                @Override
                public void run() {
                    AppUsageRecord appUsageRecord = new AppUsageRecord();
                    StringBuilder sb = new StringBuilder();
                    sb.append("[");
                    for (String package_name :packages) {
                        sb.append(package_name).append(",");
                    }
                    // Drops the trailing comma. The list is non-empty, so one always exists:
                    // ["a","b"] becomes "[a,b]", stored as the record's package name for the
                    // query.
                    sb.deleteCharAt(sb.length()-1);
                    sb.append("]");
                    appUsageRecord.setPackageName(sb.toString());
                    final ArrayList list = RecordProvider.getInstance().query(appUsageRecord);
                    // report the query result
                    if (null != list && list.size() >0) {
                        ThreadManager.post(0, new Runnable() {
                            @Override
                            public void run() {
                                if (null != callback) {
                                    callback.onResult(true, list);
                                }
                            }
                        });
                    } else {
                        ThreadManager.post(0, new Runnable() {
                            @Override
                            public void run() {
                                if (null != callback) {
                                    callback.onResult(false, null);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    public void queryUsageList(final int limit, final Callback callback) {
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                AppUsageRecord record = new AppUsageRecord();
                String[] projection = {
                        "app_use_time"
                };
                record.setProjection(projection);
                record.setLimit(limit);
                final ArrayList<AppUsageRecord> list = RecordProvider.getInstance().query(record);
                // Reverses the order the provider returned the rows in.
                Collections.reverse(list);

                Iterator<AppUsageRecord> it = list.iterator();
                while (it.hasNext()) {
                    AppUsageRecord appUsage = it.next();
                    // Removing through the iterator avoids a ConcurrentModificationException. The
                    // launcher's own row is left out of the list.
                    if (LauncherApplication.getInstance().getPackageName().equals(appUsage.getPackageName())) {
                        it.remove();
                        continue;
                    }

                    long useTime = Long.valueOf(appUsage.getUseTime());

                    // useTime is in milliseconds: 5400000 gives 1 hour and 30 minutes, shown as
                    // "1:30". Minutes are not zero-padded, so 65 minutes shows "1:5".
                    long hours = useTime / 1000 / 60 / 60;
                    long minutes = useTime / 1000 / 60 % 60;
                    // Any use under a minute is shown as "0:1" rather than "0:0".
                    if (hours == 0 && minutes == 0)
                        minutes = 1;
                    appUsage.setDurationText(hours + ":" + minutes);
                }

                ThreadManager.post(0, new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(true, list);
                    }
                });
            }
        });
    }

    /**
     * Counts only time since today's midnight. A start at 23:00 yesterday with the clock now at
     * 01:00 yields one hour, not two.
     */
    private long elapsedSince(Long start) {
        long end = System.currentTimeMillis();

        Calendar todayBegin = Calendar.getInstance();
        todayBegin.set(Calendar.HOUR_OF_DAY, 0);
        todayBegin.set(Calendar.MINUTE, 0);
        todayBegin.set(Calendar.SECOND, 0);
        long todayBeginMills = todayBegin.getTimeInMillis();

        if (todayBeginMills > start)
            return end - todayBeginMills;
        else
            return end - start;
    }

    public void stopRecording(final ArrayList<String> packages) {
        // Same as stopRecordingAndNotify with no callback, so the result is discarded.
        stopRecordingAndNotify(packages, null);
    }

    public void stopRecordingAndNotify(final ArrayList<String> packages, final Callback callback) {
        // Unlike the posted path, this callback runs at once on the caller's thread.
        if (packages == null || packages.size() == 0) {
            if (callback != null) {
                callback.onResult(false, null);
            }
            return;
        }
        ThreadManager.post(1,
                new Runnable() {
                    @Override
                    public void run() {
                        boolean recordFlag = false;
                        String selfPkg = LauncherApplication.getInstance().getPackageName();
                        for (int i=0; i < packages.size(); i++) {
                            String pkgName = packages.get(i);
                            AppUsageRecord record = new AppUsageRecord();
                            record.setPackageName(pkgName);
                            long newUsage = 0;
                            // Locks the same monitor as startTracking and markReported, so reading
                            // and clearing a start time cannot interleave with setting one.
                            synchronized (AppUsageTracker.this) {
                            // The launcher's own package uses the in-memory field. Every other
                            // package shares the single start time saved by markReported, which
                            // the local variable below shadows.
                            if (pkgName.equals(selfPkg)) {
                                if (startTime != 0) {
                                    newUsage = elapsedSince(startTime);
                                    stopTracking();
                                }
                            } else {
                                long startTime = CommonPrefs.getInstance().getStartTime();
                                if (startTime != 0) {
                                    newUsage = elapsedSince(startTime);
                                    clearReported();
                                }
                            }
                            }

                            // Runs even when newUsage is 0, so a package with no stored row still
                            // gets one with zero use time.
                            boolean flag = addRunTime(record, newUsage);
                            // True if at least one package's update or insert succeeded.
                            recordFlag |= flag;
                            LauncherLogs.d("ClearGuideHelper", "stopRecordRunTime pkgName:" + pkgName + " flag:" + recordFlag);
                        }

                        final boolean result = recordFlag;
                        ThreadManager.post(0, new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onResult(result, null );
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Adds newUsage to the first stored row matching the record's package. When no row exists,
     * inserts the record instead and counts a returned id above 0 as success.
     */
    private boolean addRunTime(AppUsageRecord record, long newUsage) {
        ArrayList<AppUsageRecord> list = RecordProvider.getInstance().query(record);
        boolean operatorResult = false;
        if (list.size() > 0) {
            long use_time = Long.valueOf(list.get(0).getUseTime());
            use_time += newUsage;
            list.get(0).setUseTime(Long.valueOf(use_time));
            operatorResult = RecordProvider.getInstance().update(list.get(0));
        } else {
            record.setUseTime(newUsage);
            long ret = RecordProvider.getInstance().insert(record);
            operatorResult = (ret > 0l);
        }

        return operatorResult;
    }
}
