/*
 * Base activity for full-screen pages that show a blurred bitmap behind their content. onCreate
 * inflates the subclass layout and finds its background view. It asks the Cortana client singleton
 * for a blurred image, makes the system bars translucent and registers a receiver that finishes
 * the activity when the home key is pressed. onDestroy undoes these steps, clears the background
 * and posts reflective cleanup of framework references. Subclasses that attach this activity as a
 * global layout listener get keyboard shown and hidden callbacks.
 */
package com.telbenex.thirdsdk.cortana.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.cmcm.launcher.app.BaseFragmentActivity;
import com.cmcm.launcher.utils.DisplayUtils;
import com.cmcm.launcher.utils.NavBarUtils;
import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.thirdsdk.cortana.client.CortanaClient;
import com.telbenex.thirdsdk.cortana.client.CortanaManager2;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;

public abstract class CustomFragmentActivity extends BaseFragmentActivity implements
        ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Null when getInstance returns null; every use is guarded.
     */
    private CortanaClient cortanaManager;
    /**
     * The same reference object goes to requestBlur, requestBlurNow, cancelBlur and releaseBlur.
     * Only a soft reference is handed out, so the strong reference in backgroundCallback is what
     * keeps the callback reachable while the activity lives.
     */
    private SoftReference<CortanaClient.BitmapCallback> callbackRef;
    private BackgroundCallback backgroundCallback;
    protected View backgroundView;
    protected int navigationBarHeight;
    protected int statusBarHeight;
    protected int screenWidth;
    protected int layoutPadding = 0;
    /**
     * Read both when registering and when unregistering, so it must be set before onCreate and
     * left unchanged. If it becomes true later, the unregister call throws and the exception is
     * swallowed.
     */
    protected boolean homeKeyEnabled = true;

    private HomeKeyReceiver homeKeyReceiver;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the background view lookup, and that view should exist
        // before blur is requested so onBlurred has a target.
        setContentView(getLayoutResId());
        backgroundView = findViewById(getBackgroundViewId());
        backgroundCallback = new BackgroundCallback(
                this);
        callbackRef = new SoftReference<CortanaClient.BitmapCallback>(backgroundCallback);
        cortanaManager = CortanaManager2.getInstance();
        if (cortanaManager != null) {
            cortanaManager.requestBlur(callbackRef);
            cortanaManager.requestBlurNow(callbackRef);
        }

        screenWidth = DisplayUtils.getScreenWidth(this);
        // System bar flags are applied before the bar heights are read.
        setupSystemBars(this);
        navigationBarHeight = NavBarUtils.getNavigationBarHeight(this);
        statusBarHeight = DisplayUtils.getStatusBarHeight(this);

        // With the window background removed, the background view's drawable is the only backdrop
        // behind the content.
        getWindow().setBackgroundDrawable(null);

        registerHomeKeyReceiver();
    }

    private void registerHomeKeyReceiver() {
        if (homeKeyEnabled) {
            homeKeyReceiver = new HomeKeyReceiver(this);
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(homeKeyReceiver, filter);
        }
    }

    private void unregisterHomeKeyReceiver() {
        if (homeKeyEnabled) {
            try {
                // unregisterReceiver throws if the receiver was never registered; that case is
                // ignored here.
                unregisterReceiver(homeKeyReceiver);
            } catch (Exception e) {
            }
        }
    }

    protected abstract int getBackgroundViewId();

    protected abstract int getLayoutResId();


    private void setupSystemBars(Activity activity) {
        // On API 21 and above, content is laid out behind the status and navigation bars, and both
        // bars are tinted black at alpha 0x7f, about half opacity. On API 19 and 20 only the
        // status bar gets a mask. Below 19 nothing changes.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#7f000000"));
            window.setNavigationBarColor(Color.parseColor("#7f000000"));

        } else if (android.os.Build.VERSION.SDK_INT >= 19) {
            addStatusBarMask();
        }

    }

    private void addStatusBarMask() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //add mask
        ViewGroup decorViewGroup = (ViewGroup) window.getDecorView();
        // The mask is a plain view added to the top of the decor view at status bar height. It
        // uses the same colour as the API 21 path, so both paths look the same.
        View statusBarView = new View(window.getContext());
        int statusBarHeight = DisplayUtils.getStatusBarHeight(window.getContext());
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        params.gravity = Gravity.TOP;
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(Color.parseColor("#7f000000"));
        decorViewGroup.addView(statusBarView);
    }

    @Override
    protected void onDestroy() {
        if (cortanaManager != null) {
            cortanaManager.cancelBlur(callbackRef);
            cortanaManager.releaseBlur(callbackRef);
        }

        if (backgroundView != null) {
            backgroundView.setBackgroundDrawable(null);
        }

        // The runnable captures the activity, so it stays reachable until both cleanups have run.
        ThreadManager.post(6, new Runnable() {
            @Override
            public void run() {
                releaseGestureBoost();
                clearInputMethodViews(CustomFragmentActivity.this);
            }
        });
        // The receiver is unregistered before super.onDestroy, while the context is still usable.
        unregisterHomeKeyReceiver();
        super.onDestroy();
    }

    protected <T extends View> T findView(int resId) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's assignment.
        return (T) findViewById(resId);
    }

    public void releaseGestureBoost() {
        // The manufacturer check ignores case because it upper-cases first. The code reads the
        // static sGestureBoostManager field (the argument to get is ignored for statics) and then
        // nulls its mContext. Any reflection failure, such as the class not existing, is
        // swallowed.
        if ("HUAWEI".equals(Build.MANUFACTURER.toUpperCase())) {
            try {
                Class clz = Class.forName("android.gestureboost.GestureBoostManager");
                Field field = clz.getDeclaredField("sGestureBoostManager");
                field.setAccessible(true);
                Object obj = field.get(clz);
                Field contextField = clz.getDeclaredField("mContext");
                contextField.setAccessible(true);
                Object context = contextField.get(obj);
                if (context != null) {
                    contextField.set(obj, null);
                }
            } catch (Throwable t) {
                //ignore
            }
        }
    }


    public void clearInputMethodViews(Context context) {
        if (context == null) {
            return;
        }

        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // Each named InputMethodManager field is nulled if it holds a View from this context. The
        // loop stops at the first field that holds a View from another context, so later names are
        // not checked. A field that does not exist throws, gets printed, and the loop continues.
        final String[] viewNames = new String[]{"mCurRootView", "mServedView", "mNextServedView",
                "mLastSrvView"};
        for (String viewName : viewNames) {
            try {
                Field inputViewField = imm.getClass().getDeclaredField(viewName);
                if (!inputViewField.isAccessible()) {
                    inputViewField.setAccessible(true);
                }
                Object view = inputViewField.get(imm);
                if (view != null && view instanceof View) {
                    if (((View) view).getContext() == context) {
                        inputViewField.set(imm, null);
                    } else {
                        break;
                    }
                }
            } catch (Throwable t) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(t);
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        backgroundView.getWindowVisibleDisplayFrame(r);
        // Example: root height 1920 and r.bottom 1100 give 820, which is more than 480, so the
        // keyboard counts as shown. r.bottom 1800 gives 120, which counts as hidden.
        int screenHeight = backgroundView.getRootView().getHeight();

        // r.bottom is the position above soft keypad or device button.
        // if keypad is shown, the r.bottom is smaller than that before.
        int keypadHeight = screenHeight - r.bottom;

        // This runs on every layout pass, so the hooks can be called repeatedly with the same
        // height.
        if (keypadHeight > screenHeight / 4) {
            // keyboard is opened
            onKeyboardShown(keypadHeight);
        } else {
            // keyboard is closed
            onKeyboardHidden(keypadHeight);
        }
    }

    /**
     * No-op hooks for subclasses; the hidden hook also receives small values such as the
     * navigation bar height.
     */
    public void onKeyboardShown(int keyboardHeight) {
    }

    public void onKeyboardHidden(int keyboardHeight) {
    }

    /**
     * onGlobalLayout uses backgroundView, so a listener should only be added once that view is
     * non-null.
     */
    public void removeLayoutListener(View view) {
        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    public void addLayoutListener(View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    // -----------------------------------------------------------------------------------------
    // HomeKeyReceiver
    // -----------------------------------------------------------------------------------------
    static class HomeKeyReceiver extends BroadcastReceiver {
        /**
         * A soft reference, so the registered receiver does not hold the activity strongly.
         */
        private SoftReference<CustomFragmentActivity> activityRef;

        public HomeKeyReceiver(CustomFragmentActivity activity) {
            this.activityRef = new SoftReference<CustomFragmentActivity>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {

                // Only the "homekey" reason finishes the activity; other close-dialog broadcasts
                // are ignored.
                String reason = intent.getStringExtra("reason");

                if (reason != null && reason.equals("homekey") && activityRef != null) {
                    CustomFragmentActivity activity = activityRef.get();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        }

    }

    // -----------------------------------------------------------------------------------------
    // Callback for setting image as background.
    // -----------------------------------------------------------------------------------------
    static class BackgroundCallback implements CortanaClient.BitmapCallback {

        private SoftReference<CustomFragmentActivity> activityRef;

        public BackgroundCallback(CustomFragmentActivity activity) {
            this.activityRef = new SoftReference<CustomFragmentActivity>(activity);
        }

        @Override
        public void onBlurred(Bitmap bitmap) {
            CustomFragmentActivity activity = getActivity();
            // The call is skipped if the activity was collected, the view is missing or the bitmap
            // is null or recycled.
            if (activity == null || activity.backgroundView == null
                    || bitmap == null || bitmap.isRecycled()) {
                return;
            }

            activity.backgroundView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }

        @Override
        public void onFailed() {

        }

        private CustomFragmentActivity getActivity() {
            // Returns null when the activity has been cleared from the soft reference.
            return activityRef != null ? activityRef.get() : null;
        }
    }
}
