package com.telbenex.thirdsdk.cortana.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.view.View;

import java.lang.ref.SoftReference;

/**
 * What the launcher offers the Cortana screens: blurred backgrounds, event logs, the dialer, the
 * result page, settings, the location and the feature switch.
 */
public interface CortanaClient {

    interface BitmapCallback {
        void onBlurred(Bitmap bitmap);

        void onFailed();
    }

    void requestBlur(SoftReference<BitmapCallback> reference);

    void releaseBlur(SoftReference<BitmapCallback> reference);

    void cancelBlur(SoftReference<BitmapCallback> reference);

    void requestBlurNow(SoftReference<BitmapCallback> reference);

    void attachView(View view);

    void logEvent(boolean isSystem, String table, String... values);

    void openDialer(Context context);

    Intent createResultIntent(Context context, String query, boolean firstStart);

    void openCortanaLogin(Context context);

    Location getLocation();

    int getNavBarHeight(Context context);

    boolean isCortanaEnabled();
}
