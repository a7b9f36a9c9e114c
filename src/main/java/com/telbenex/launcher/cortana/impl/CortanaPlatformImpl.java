/*
 * Connects the Cortana client interface to launcher services: background blurring, behavior
 * reporting, the dialer and settings screens, the stored location, navigation-bar height and a
 * cloud-config switch. Blur results reach the caller only through a SoftReference, so a callback
 * the garbage collector has cleared gets nothing. requestBlur defers the work through
 * TaskScheduler and records the task in referenceCache under that reference, and cancelBlur later
 * uses the entry to cancel and forget it. requestBlurNow starts the same work at once, with no
 * bookkeeping.
 */
package com.telbenex.launcher.cortana.impl;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.view.View;

import com.alterel.util.LauncherDialerUtil;
import com.cmcm.launcher.utils.NavBarUtils;
import com.cmcm.launcher.utils.TaskScheduler;
import com.ijinshan.cloudconfig.deepcloudconfig.CloudConfig;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.SettingsModel;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.cortana.impl.ui.CortanaResultActivity;
import com.telbenex.launcher.extrascreen.extrapage.BlurBgTask;
import com.telbenex.launcher.extrascreen.extrapage.ExtraPageHelper;
import com.telbenex.launcher.menu.setting.CortanaSettingsActivity;
import com.telbenex.launcher.safe.util.collection.ReferenceMap;
import com.telbenex.launcher.view.ViewAnimatorHelper;
import com.telbenex.thirdsdk.cortana.client.CortanaClient;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class CortanaPlatformImpl implements CortanaClient {

    private Animator animator;
    /**
     * Maps each deferred request's reference to its scheduled task so cancelBlur can find it. Only
     * cancelBlur removes entries, so a task that has already run stays mapped until then.
     */
    private ReferenceMap<SoftReference<BitmapCallback>, TaskScheduler.Task> referenceCache =
            new ReferenceMap<>();
    private List<SoftReference<BitmapCallback>> referenceList = new ArrayList<>();

    @Override
    public void requestBlur(final SoftReference<BitmapCallback> reference) {
        // The extra-page check runs when the scheduler executes this task, not when the request is
        // made, so the outcome reflects the state at that later moment.
        TaskScheduler.Task task = new TaskScheduler.Task() {
            @Override
            public void run() {
                final Context context = LauncherApplication.getContext();
                if (!ExtraPageHelper.isExtraPageActive(context)) {
                    new BlurBgTask(context, new BlurBgTask.Callback() {
                        @Override
                        public void onBlurred(Bitmap bitmap) {
                            BitmapCallback callback = getReference(reference);
                            if (callback != null) {
                                callback.onBlurred(bitmap);
                            }
                        }

                        @Override
                        public void onFailed() {
                            BitmapCallback callback = getReference(reference);
                            if (callback != null) {
                                callback.onFailed();
                            }
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // While the extra page is active no blur is attempted, and the caller receives
                    // onFailed instead.
                    BitmapCallback callback = getReference(reference);
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }
        };

        // The task is scheduled before the map entry is written, and cancelBlur relies on that
        // entry to reach the task.
        TaskScheduler.schedule(task);
        referenceCache.put(reference, task);
    }

    @Override
    public void releaseBlur(SoftReference<BitmapCallback> reference) {

    }

    @Override
    public void cancelBlur(SoftReference<BitmapCallback> reference) {
        // The lookup has to come before the removal on the next line, because the task can be
        // found only through the map entry.
        TaskScheduler.cancel(referenceCache.get(reference));
        referenceCache.remove(reference);
    }

    /**
     * Follows the same blur path as requestBlur, but the check and the start happen on the calling
     * thread right away and no task is recorded, so cancelBlur has nothing to cancel for it.
     */
    @Override
    public void requestBlurNow(final SoftReference<BitmapCallback> reference) {
        final Context context = LauncherApplication.getContext();
        if (!ExtraPageHelper.isExtraPageActive(context)) {
            new BlurBgTask(context, new BlurBgTask.Callback() {
                @Override
                public void onBlurred(Bitmap bitmap) {
                    BitmapCallback callback = getReference(reference);
                    if (callback != null) {
                        callback.onBlurred(bitmap);
                    }
                }

                @Override
                public void onFailed() {
                    BitmapCallback callback = getReference(reference);
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            BitmapCallback callback = getReference(reference);
            if (callback != null) {
                callback.onFailed();
            }
        }
    }



    @Override
    public void attachView(View view) {
        // Each call replaces the animator kept for the previously attached view.
        animator = ViewAnimatorHelper.createAnimator(view, true);
    }

    @Override
    public void logEvent(boolean isSystem, String table, String... values) {
        UserBehaviorReporter.getInstance().report(isSystem, table, values);
    }

    @Override
    public void openDialer(Context context) {
        LauncherDialerUtil.startCommonDialerActivity(context);
    }

    @Override
    public Intent createResultIntent(Context context, String query, boolean firstStart) {
        return CortanaResultActivity.createIntent(context, query, firstStart);
    }

    @Override
    public void openCortanaLogin(Context context) {
        Intent intent = new Intent(context, CortanaSettingsActivity.class);
        // A non-Activity context has no task to join, so the settings screen starts in a new task.
        // An Activity instead starts it for a result with request code 0.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            ((Activity)context).startActivityForResult(intent, 0);
        }
    }

    @Override
    public Location getLocation() {
        float longitude = SettingsModel.getInstance().getLongitude();
        float latitude = SettingsModel.getInstance().getLatitude();
        // Stays null unless both coordinates were stored, so the caller never gets a partial
        // location.
        Location location = null;
        // Float.MAX_VALUE marks a coordinate that was never stored
        if (longitude != Float.MAX_VALUE && latitude != Float.MAX_VALUE) {
            location = new Location(LocationManager.NETWORK_PROVIDER);
            location.setLongitude(longitude);
            location.setLatitude(latitude);
            // Accuracy is fixed at 100 metres and the provider is labelled network, because no
            // stored accuracy or provider is read.
            location.setAccuracy(100f);
            location.setTime(SettingsModel.getInstance().getLocationTime());
            location.setElapsedRealtimeNanos(SettingsModel.getInstance().getElapsedRealtimeNanos());
        }
        return location;
    }

    @Override
    public int getNavBarHeight(Context mContext) {
        return NavBarUtils.getNavigationBarHeight(mContext);
    }

    @Override
    public boolean isCortanaEnabled() {
        // Only a config value of exactly 1 enables the feature; 0 or any other number disables it.
        return CloudConfig.getIntValue(4, "launcher_cortana", "cortana_feature", 1) == 1;
    }

    private <T> T getReference(SoftReference<T> reference) {
        // Returns null both for a null reference and for one whose referent has been collected,
        // which is why every caller checks the result.
        return reference != null ? reference.get() : null;
    }
}
