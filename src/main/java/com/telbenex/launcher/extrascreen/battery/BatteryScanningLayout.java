/*
 * A RelativeLayout that loads the icons of the added packages on a background thread, hands them
 * to the radar view, and drives a progress bar with its percent text. The usual order is
 * addPackages, then setDuration (which also wires the radar's finish callback), then startLoading.
 * Once icons are posted back through the handler, showIcons animates progress from 0 to 99
 * percent. animateToComplete then runs it to 100 and ends the sweep, and stopScanning cancels
 * everything. The stopped flag and the handler keep a late icon load from starting an animation
 * after a stop.
 */
package com.telbenex.launcher.extrascreen.battery;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.base.util.system.DimenUtils;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用待机界面扫描的View。
 *
 * 注：
 * 整个应用待机界面的布局，全部在R.layout.boost_tag_app_standby_scanning_layout.xml中定义
 */
public class BatteryScanningLayout extends RelativeLayout {

    /**
     * Length in milliseconds of the 0 to 99 percent animation in showIcons. setDuration replaces
     * it only with a positive value.
     */
    private long duration = 3000L;

    /**
     * Read once in initView and passed to loadAppIcon, where it picks a 16 dp or 50 dp icon size.
     */
    private float density;

    ProgressBar progressBar;            //进度条
    TextView progressText;
    View progressTextLayout;
    View scanningText;
    RadoScanningView scanningView;

    ScanFinishListener finishListener;

    /**
     * The animation currently driving the progress bar. showIcons and animateToComplete replace
     * it, and stopScanning clears it.
     */
    private ValueAnimator animator;

    /**
     * Bound to the looper of the thread that constructs the view, so the posted icon result runs
     * there instead of on the loading thread.
     */
    Handler handler = new Handler();

    /**
     * Written by startLoading and stopScanning and read inside the posted runnable. It is volatile
     * so each thread sees the latest value.
     */
    private volatile boolean stopped;

    /**
     * Appended by addPackages and iterated by the loading thread. Duplicates are kept and loaded
     * again.
     */
    List<String> packageNames = new ArrayList<String>();

    public BatteryScanningLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.boost_tag_app_standby_scanning_layout, this);
        progressBar = (ProgressBar) findViewById(R.id.battery_item_progress);
        progressText = (TextView) findViewById(R.id.progressText);
        progressTextLayout = findViewById(R.id.progressTextLayout);
        scanningText = findViewById(R.id.battery_scanning_text);
        scanningView = (RadoScanningView) findViewById(R.id.scanningView);

        int screenH = DimenUtils.getWindowHeight(getContext());
        ViewGroup.LayoutParams params = scanningView.getLayoutParams();
        // The radar view takes two fifths of the window height, so a 1920 px window gives it 768
        // px.
        params.height = screenH * 2 / 5;
        scanningView.setLayoutParams(params);
        density = DimenUtils.getDensity(context);
    }

    /** 设置进度条的动画时间 */
    public void setDuration(long duration) {
        if (duration > 0) {
            this.duration = duration;
        }
        // The callback forwards to finishListener, which only startLoading assigns, so
        // startLoading must have run before the radar reports a finish.
        scanningView.setListener(new ScanFinishListener() {
            @Override
            public void onScanFinish() {
                finishListener.onScanFinish();
                scanningView.stopScan();
            }
        });
    }

    public void stopScanning() {
        // Set first, so an icon post already queued sees it and skips showIcons.
        stopped = true;
        if (scanningView != null) {
            scanningView.stopScan();
            scanningView.release();
        }
        if (handler != null) {
            // Drops a pending showIcons() post; together with the stopped flag, a load that
            // finishes after stopping cannot start a new animator.
            handler.removeCallbacksAndMessages(null);
        }
        if (animator!=null) {
            // Listeners are removed before cancel(), so the onAnimationEnd in animateToComplete
            // does not fire setSweepEnd after a stop.
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    /**  动画效果直接完成 */
    public void animateToComplete() {

        if (progressBar.getProgress() != 100) {
            if (animator != null) {
                animator.cancel();
            }
            // Uses 15 ms per remaining percent. At progress 40 the remaining 60 percent take 900
            // ms.
            long duration = 15 * (100 - progressBar.getProgress());
            Animator.AnimatorListener listener = new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animator) {}

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (scanningView != null) {
                        scanningView.setSweepEnd();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationRepeat(Animator animator) {}
            };
            // Resumes from the current fraction, for example 0.4, up to 1. The end listener then
            // tells the radar to finish its sweep.
            animator = createProgressAnimator(progressBar.getProgress() / 100f, 1f, duration, 0L, listener);
            animator.start();
        } else {
            // Progress is already at 100, so the sweep is ended at once.
            scanningView.setSweepEnd();
        }
    }

    /**添加要显示的包名 */
    public void addPackages(List<String> packageNames) {
        this.packageNames.addAll(packageNames);
    }

    /** 加载图标,在加载完成后开始动画效果*/
    public void startLoading(ScanFinishListener listener) {
        this.finishListener = listener;
        // Cleared so the result of this new load is allowed to reach showIcons.
        stopped = false;
        loadIconsInBackground();
    }

    /** 后台加载本地图标 */
    private void loadIconsInBackground() {
        Thread loadIconThread = new Thread("app_standby_load_icon_thread") {
            @Override
            public void run() {
                final List<Bitmap> icons = new ArrayList<Bitmap>();
                int densityDpi = LauncherApplication.getInstance().getResources().getDisplayMetrics().densityDpi;
                Bitmap icon;

                for (String pn : packageNames) {
                    icon = loadAppIcon(pn, density);
                    if (icon != null) {
                        int standdardIconHW = DimenUtils.getIconHWByDensity(densityDpi);
                        // An icon whose width is more than 5 px off the standard size is resized
                        // to a density-dependent fraction of it: 4/5 above 480 dpi, 1/4 at or
                        // below 160 dpi, 2/3 otherwise. With a standard of 120 at 320 dpi, the
                        // icon becomes 80 by 80. Packages whose icon fails to load are skipped.
                        if (Math.abs(icon.getWidth() - standdardIconHW) > 5) {
                            int w = 0;
                            int h = 0;

                            if (densityDpi > 480) {
                                w = h = standdardIconHW * 4 / 5;
                            } else if (densityDpi <= 160) {
                                w = h = standdardIconHW / 4;
                            } else {
                                w = h = standdardIconHW * 2 / 3;
                            }
                            icon = resizeBitmap(icon, w, h);
                            icons.add(icon);
                        } else {
                            icons.add(loadAppIcon(pn, density));
                        }

                    }
                }
                // Hands the finished list back to the handler's thread. The check inside ignores
                // the result if stopScanning ran in the meantime.
                handler.post(new Runnable() {
                    public void run() {
                        if (!stopped) {
                            showIcons(icons);
                        }
                    }
                });
            }
        };

        loadIconThread.start();
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        // Drawn at the drawable's intrinsic size, using RGB_565 only when it reports itself
        // opaque. A non-positive intrinsic size makes createBitmap throw, which loadAppIcon
        // catches and turns into null.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns null for a null source, and the source unchanged when w or h is 0 or scaling throws.
     * When scaling yields a new bitmap, the source is recycled, so callers must not use srcBitmap
     * afterwards.
     */
    static Bitmap resizeBitmap(Bitmap srcBitmap, int w, int h) {
        Bitmap bitmapOrg = srcBitmap;
        if (bitmapOrg == null) {
            return null;
        }

        Bitmap newBitmap = bitmapOrg;
        if (w != 0 && h != 0) {
            try {
                newBitmap = Bitmap.createScaledBitmap(bitmapOrg, w, h, true);
                if (newBitmap != bitmapOrg) {
                    bitmapOrg.recycle();
                }
            } catch (Exception ex) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
            }

        }
        if (newBitmap != null) {
            return newBitmap;
        } else {
            return bitmapOrg;
        }
    }

    void showIcons(List<Bitmap> icons) {
        scanningView.setIcons(icons);
        // Stops at 0.99, so the bar shows 99 until animateToComplete takes it to 100. The 150 ms
        // delay holds off the first update.
        animator = createProgressAnimator(0f, .99f, duration, 150L, null);
        animator.start();
    }

    private ValueAnimator createProgressAnimator(float start, float end, long duration, long delay, Animator.AnimatorListener listener) {
        // Built without a target, so it only produces values that the update listener applies.
        ValueAnimator animator = ObjectAnimator.ofFloat(start, end);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = ((Float) animation.getAnimatedValue()).floatValue();

                progressBar.setVisibility(View.VISIBLE);
                // The fraction is mapped onto the bar's maximum. With a maximum of 100, a value of
                // 0.5 sets progress 50, and the text shows that same number.
                progressBar.setProgress((int) (value * progressBar.getMax()));

                progressTextLayout.setVisibility(View.VISIBLE);
                progressText.setText(String.valueOf(progressBar.getProgress()));

                scanningText.setVisibility(View.VISIBLE);
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.setStartDelay(delay);
        return animator;
    }

    /**
     * Targets 16 dp when density is 1.5 or lower and 50 dp otherwise. Any exception, such as an
     * unknown package name, yields null.
     */
    static Bitmap loadAppIcon(String pn, float density) {
        Bitmap icon = null;
        try {
            PackageManager pm = LauncherApplication.getInstance().getPackageManager();
            Drawable d = pm.getApplicationIcon(pn);
            if (d == null) {
                d = LauncherApplication.getInstance().getDrawable(android.R.drawable.sym_def_app_icon);
            }

            int ac = (density <= 1.5) ? 16 : 50;
            int dimension = DimenUtils.dp2px(LauncherApplication.getInstance(), ac);
            if (d instanceof BitmapDrawable) {
                icon = ((BitmapDrawable) d).getBitmap();
                icon = BatteryScanningLayout.scaleBitmap(icon, dimension, dimension);
            } else {
                icon = drawableToBitmap(d);
                icon = BatteryScanningLayout.scaleBitmap(icon, dimension, dimension);
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            icon = null;
        } catch (OutOfMemoryError e) {
            // Rethrows the out-of-memory error tagged with the package and its APK file size,
            // which stays -1 if that lookup fails.
            long size = -1L;
            try {
                PackageManager pm = LauncherApplication.getInstance().getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(pn, 0);
                File file = new File(ai.publicSourceDir);
                size = file.length();
            } catch (Throwable th) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(th);
            }
            throw new OutOfMemoryError("Load Installed Icon: " + pn + " - size:" + size);
        }
        if (icon != null && !icon.isRecycled()) {
            // The returned immutable copy is independent of the bitmap the icon drawable may still
            // hold, so resizeBitmap can recycle it freely.
            return icon.copy(icon.getConfig(), false);
        }
        return null;
    }

    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        // Filtering is off, so the scale uses nearest-neighbour sampling.
        Bitmap newBM = Bitmap.createScaledBitmap(origin, newWidth, newHeight, false);
        return newBM;
    }
}
