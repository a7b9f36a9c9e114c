/*
 * Runs a splash screen on a translucent SurfaceView that stays on top of the window. A background
 * thread redraws it at a fixed frame rate until the splash is dismissed. initialize must run
 * first: it builds the shared Paint, a policy flow and the measured text widths. setShowType then
 * creates the animation flow, and the surface callbacks start and stop the drawing thread. Each
 * frame first draws the logo, name, subtitle and policy flow. Once the policy flow is completed
 * and the light sweep has finished, drawing passes to the animation flow. Touches follow the same
 * split, and dismiss removes the view on the UI thread and releases its drawing resources.
 */
package com.telbenex.launcher.view.splash;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.alterel.util.CommonUtils;
import com.cmcm.launcher.utils.DisplayUtils;
import com.cmcm.launcher.utils.UiThreadUtils;
import com.cmcm.launcher.utils.LauncherLogs.Logger2;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.LaunchClock;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.font.FontManager;
import com.telbenex.launcher.search.view.GLSearchBar;
import com.telbenex.launcher.view.splash.flow.animation.SplashAnimatedFlow;
import com.telbenex.launcher.view.splash.flow.animation.SplashAnimationFlow;
import com.telbenex.launcher.view.splash.flow.animation.SplashStaticFlow;
import com.telbenex.launcher.view.splash.flow.policy.DefaultPolicyFlow;
import com.telbenex.launcher.view.splash.flow.policy.EuropePolicyFlow;
import com.telbenex.launcher.view.splash.flow.policy.PolicyFlow;
import com.telbenex.launcher.view.splash.report.ColdStartTimer;

/**
 * The same object is the monitor for the running flag and for pausing: setRunning, isRunning,
 * resumeDrawing and the drawing thread's wait all synchronize on it.
 */
public class SplashSurfaceView extends SurfaceView implements android.view.SurfaceHolder.Callback2 {
    /**
     * These ratios feed ProgressCalculator together with animStartNanos, so the logo and subtitle
     * lift begins after the policy flow completes. The subtitle's start ratio is slightly later
     * than the logo's.
     */
    public static float LOGO_ANIM_START = 0.4f;
    public static float SUBTITLE_ANIM_START = 0.46f;
    public static float ANIM_END_RATIO = 0.8f;

    public static String TAG = "SplashSurfaceView";

    /**
     * Fixed at construction: 30 for the one device model matched in isSpecialDevice, 60 otherwise.
     * The drawing loop's frame interval is derived from it.
     */
    private final int frameRate;

    public interface ProgressListener {
        public enum ProgressState {
            HideProgress, AnimateHide, SplashEnd
        }
        /**
         * Receives 1f with SplashEnd from dismiss on the UI thread.
         */
        public void onProgress(float progress, ProgressState state);

        /**
         * Called only on cold start, right after the SplashEnd progress call, with the
         * animateProgress flag.
         */
        public void onSplashEnd(boolean balance);
    }

    /**
     * Stays 0 until the first frame drawn after the policy flow completes. That frame sets it and
     * starts the light sweep with the same timestamp.
     */
    public long animStartNanos;
    private DecelerateInterpolator decelerateInterpolator;
    private boolean firstFrameDrawn;
    private AccelerateInterpolator accelerateInterpolator;

    private boolean coldStart = false;

    private boolean animateProgress = true;

    public boolean finishedShowing = false;

    private boolean running = false;
    /**
     * Read and written under the view's monitor, except in pauseDrawing. While it is true, the
     * drawing thread waits on the monitor until resumeDrawing or surfaceDestroyed calls notify.
     */
    private boolean paused = false;

    /**
     * These stay -1 until loadResources, measureTexts or surfaceChanged fill them in, so drawing
     * assumes those calls happened first.
     */
    private int logoHalfWidth = -1;
    private int logoY = -1;
    private int subTitleY = -1;
    private int appNameWidth = -1;
    private int subTitleWidth = -1;
    private int cachedHeight = -1;

    /**
     * The time origin for every fade and slide; it is set only on cold start, in initialize.
     */
    public long startNanos = 0;
    public long fadeEndNanos = 0;
    private long lastFrameNanos = 0;
    private long hintStartNanos = 0;
    private float density = 1.0f;

    public float scrollOffset = 0;

    public float progressOffset = 0;

    private String subTitle = null;
    private String appName = null;
    private String tagline = null;

    public boolean dataReady = false;

    private boolean drawEnabled = true;
    private Paint paint = null;
    private Bitmap logoBitmap = null;
    public Bitmap wallpaperBitmap = null;
    private LightSweepEffect lightEffect = null;
    private SplashBackdrop background = null;
    private DrawingThread drawingThread = null;
    private SplashAnimationFlow animationFlow = null;

    private PolicyFlow policyFlow = null;

    public ProgressListener progressListener = null;

    private ColdStartTimer coldStartTimer = null;
    public boolean hideBackground = false;

    public boolean wallpaperChanged = false;

    private float lastProgress = 0.0f;

    public int showType = 0;

    /**
     * Guarded by surfaceLock so drawFrame never locks a canvas after surfaceDestroyed has
     * invalidated the surface.
     */
    private boolean surfaceValid = true;
    private Object surfaceLock = new Object();
    /**
     * Holds a surface size that arrived before any animation flow existed, so createFlow can
     * replay it.
     */
    private float pendingWidth = 0;
    private float pendingHeight = 0;

    private boolean europeFlow = false;

    public SplashSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.RGBA_8888);
        getHolder().addCallback(this);
        setFocusable(true);
        frameRate = isSpecialDevice() ? 30 : 60;
    }

    /**
     * Order matters here. The paint must exist before the policy flow gets it. Resources must load
     * before measureTexts, which measures appName and subTitle.
     */
    public void initialize(boolean bColdBoot, FlowCallback callback) {
        coldStart = bColdBoot;
        europeFlow = CommonUtils.isEuropeUnionFlow(LauncherApplication.getInstance());
        initPaint(getContext());
        if (europeFlow) {
            policyFlow = new EuropePolicyFlow(this, paint, callback);
            UserBehaviorReporter.getInstance().report(false, "launcher_new_start_gdpr", "action", "1");
        } else {
            policyFlow = new DefaultPolicyFlow(this, paint);
        }
        loadResources();

        createLightEffect();
        measureTexts();

        // The policy flow gets the opposite of coldStart as its hot-start flag.
        policyFlow.setHotStart(coldStart ? false : true);

        if (coldStart) {
            startNanos = System.nanoTime();
            // Before Lollipop the start time is moved back by a fixed amount. Every elapsed-time
            // gate measured from startNanos is therefore reached that much sooner.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                startNanos -= 1410065408L;
            }
        }

        accelerateInterpolator = new AccelerateInterpolator(4f);
        decelerateInterpolator = new DecelerateInterpolator();
    }

    public void setShowType(int showType) {
        this.showType = showType;

        createFlow();
    }

    /**
     * Show type 2 selects the animated flow; every other value selects the static flow.
     */
    public void createFlow() {
        if (showType == 2) {
            animationFlow = new SplashAnimatedFlow(this, false, paint);
        } else {
            animationFlow = new SplashStaticFlow(this, paint);
        }

        // Covers surfaceChanged having run before setShowType. Without this, a flow created late
        // would never learn the surface size.
        if (pendingWidth != 0 || pendingHeight != 0) {
            animationFlow.onSurfaceChanged(0, (int)pendingWidth, (int)pendingHeight);
        }
    }

    public void markDataReady(boolean active) {
        dataReady = true;
    }

    public void setWallPaperBitmap(Bitmap bitmap) {
        wallpaperBitmap = bitmap;
    }

    private void loadResources() {
        Resources res = getResources();

        density = res.getDisplayMetrics().density;

        appName = res.getString(R.string.application_name);
        subTitle = res.getString(R.string.cm_sub_title_1);
        logoHalfWidth = (int)(res.getDimension(R.dimen.splash_logo_width) / 2f);

        logoBitmap = BitmapFactory.decodeResource(res, R.drawable.icon_loading_logo);

    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTypeface(FontManager.getInstance().getTypeface());
    }

    private void createLightEffect() {
        lightEffect = new LightSweepEffect(getContext(), density);
    }

    /**
     * Only the app name and subtitle widths are kept, measured at 29 and 16 times density. The
     * paint is left at 16 times density, not bold.
     */
    private void measureTexts() {

        paint.setTextSize(21f * density);
        paint.setFakeBoldText(false);

        paint.setTextSize(29f * density);
        paint.setFakeBoldText(false);
        appNameWidth = (int) paint.measureText(appName);

        paint.setTextSize(16f * density);
        paint.setFakeBoldText(false);
        subTitleWidth = (int) paint.measureText(subTitle);

        paint.setTextSize(16f * density);
        paint.setFakeBoldText(false);

        // Runs only on cold start; policyFlow is already set because initialize creates it before
        // calling this.
        if (coldStart && policyFlow != null) {
            policyFlow.onTextsMeasured();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        synchronized (surfaceLock) {
            surfaceValid = true;
        }

        boolean initialized = false;
        // The static flow's finished state decides whether the splash already ran its course.
        if (animationFlow != null && animationFlow instanceof SplashStaticFlow) {
            initialized = ((SplashStaticFlow) animationFlow).isFinished();
        }

        boolean policyFlowPending = policyFlow == null || policyFlow.isCompleted() ? false : true;

        // A recreated surface is dismissed at once when the static flow had finished, the policy
        // flow exists but is incomplete, and drawing is stopped. Any other case starts a fresh
        // drawing thread.
        if (initialized && policyFlowPending && !isRunning()) {
            dismiss();
        } else {
            setRunning(true);
            drawingThread = new DrawingThread();
            drawingThread.start();

            if (policyFlow != null) {
                policyFlow.onSurfaceCreated();
            }

            requestFocus();
        }

        UserBehaviorReporter.getInstance().report(false, "launcher_cold_start_in", "clktime",
                String.valueOf(System.nanoTime()));
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The logo sits halfway between the top and a point 125 dp above mid-screen, never below
        // 0. For example, height 1920 at density 3 gives (960 - 375) / 2 = 292, and the subtitle
        // base becomes 292 + 87 = 379.
        logoY = Math.max(0, (int) ((0.5f * height - 125f * density) / 2f));
        subTitleY = logoY + (int) (29f * density);

        if (policyFlow != null) {
            policyFlow.onSurfaceChanged(format, width, height);
        }

        if (animationFlow != null) {
            animationFlow.onSurfaceChanged(format, width, height);
        } else {
            pendingWidth = width;
            pendingHeight = height;
        }

        // A new backdrop is built at every size change, so it always matches the current surface.
        background = new SplashBackdrop(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The loop condition is cleared before the surface is marked invalid, so the thread exits
        // after at most one more skipped frame.
        setRunning(false);

        synchronized (surfaceLock) {
            surfaceValid = false;
        }

        if (drawingThread == null) {
            return;
        }

        // A paused thread would block in wait forever, so it must be woken before join or join
        // would never return.
        synchronized (this) {
            if (paused) {
                paused = false;
                notify();
            }
        }
        try {
            drawingThread.join();
        } catch (InterruptedException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) {

    }

    /**
     * Always returns true, consuming every event even when nothing is routed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isRunning()) {
            return true;
        }

        boolean policyFlowFinished = policyFlow != null && policyFlow.isCompleted();
        // With show type 2, touches are ignored once the policy flow completes.
        if (policyFlowFinished && showType == 2) {
            return true;
        }

        // After the policy flow and the light sweep both finish, only show type 0 passes touches
        // to the animation flow. Until then touches go to the policy flow.
        if (policyFlowFinished && lightEffect != null && lightEffect.isFinished()) {
            if (showType == 0 && animationFlow != null) {
                animationFlow.onTouchEvent(event);
            }
        } else if (policyFlow != null) {
            policyFlow.onTouchEvent(event);
        }

        return true;
    }

    public void resumePolicyFlow() {
        if (policyFlow != null) {
            policyFlow.resume();
        }
    }

    public void pausePolicyFlow() {
        if (policyFlow != null) {
            policyFlow.pause();
        }
    }

    public void markFinished() {
        // The flag is set on the UI thread, not on the caller's thread.
        UiThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finishedShowing = true;
            }
        });
    }

    /**
     * View removal and listener callbacks are posted to the UI thread. The rest runs on the
     * caller: it stops the loop, and resumeDrawing wakes a paused thread so it can see running is
     * false and exit.
     */
    public void dismiss() {
        UiThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SplashSurfaceView.this.setVisibility(View.GONE);
                if (SplashSurfaceView.this.getParent() != null) {
                    ((ViewGroup) SplashSurfaceView.this.getParent()).removeView(SplashSurfaceView.this);
                }

                if (policyFlow != null) {
                    policyFlow.onDismiss();
                }

                if (progressListener != null) {
                    progressListener.onProgress(1f, ProgressListener.ProgressState.SplashEnd);
                    if (coldStart) {
                        progressListener.onSplashEnd(animateProgress);
                    }
                }
            }
        });

        setRunning(false);
        resumeDrawing();
        Log.d("cold_start_waiting", "destroy");

        // The destroy time is measured from LaunchClock's start uptime, like the first-frame time,
        // before the report is sent. Clearing the timer afterwards means a second dismiss reports
        // nothing.
        if (coldStartTimer != null) {
            coldStartTimer.setDestroyTime(SystemClock.uptimeMillis() - LaunchClock.getStartUptime());
            coldStartTimer.report();
            Log.d("cold_start_waiting", "report");
        }
        // Dropping these references after the loop is told to stop lets the bitmap, effects and
        // flow be collected.
        coldStartTimer = null;
        drawingThread = null;
        logoBitmap = null;
        lightEffect = null;
        background = null;
        animationFlow = null;
    }

    private synchronized boolean isRunning() {
        return running;
    }

    public void setOnSplashProgressListener(SplashSurfaceView.ProgressListener listener) {
        this.progressListener = listener;
    }

    private synchronized void setRunning(boolean isRunning) {
        running = isRunning;
    }

    public void onStateChanged(boolean hotSeatStateChanged) {
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Tells the launcher's search bar the splash has left the window, when both exist.
        Launcher launcher = LauncherHolder.getInstance().getLauncher();
        if (launcher != null) {
            GLSearchBar searchBar = launcher.getSearchBar();
            if (searchBar != null) {
                searchBar.onSplashDetached();
            }
        }
    }

    public void resumeDrawing() {
        synchronized (this) {
            if (paused) {
                paused = false;
                notify();
            }
        }
    }

    /**
     * Pausing is refused once the policy flow is completed, so the final animation keeps drawing.
     */
    public void pauseDrawing() {
        boolean policyFlowFinished = policyFlow != null && policyFlow.isCompleted();
        if (!policyFlowFinished) {
            paused = true;
        }
    }

    public void setWallpaperChanged() {
        wallpaperChanged = true;
    }

    public void reportOneTapTest() {
        if (showType == 2) {
            UserBehaviorReporter.getInstance().report(false, "launcher_onetap_test",
                    "user_type", "2", "act", "4");
        }
    }

    /**
     * Compares the exact device model string; a match lowers the frame rate.
     */
    private boolean isSpecialDevice() {
        return "Lenovo K53a48".equals(Build.MODEL);
    }

    /**
     * Owns the render loop and creates the cold-start timer when constructed. This is why
     * surfaceCreated records first-frame and destroy times only after a thread has been made.
     */
    private class DrawingThread extends Thread {
        private Paint clearPaint = null;

        private float titleOffset;
        private AccelerateInterpolator logoInterpolator = new AccelerateInterpolator();
        private OvershootInterpolator overshootInterpolator = new OvershootInterpolator();

        public DrawingThread() {
            clearPaint = new Paint();
            // CLEAR mode wipes every pixel to transparent. Because the surface is translucent and
            // on top, this keeps old frames from piling up.
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            coldStartTimer = new ColdStartTimer();
        }

        private void drawFrame() {
            // Holding surfaceLock for the whole frame keeps surfaceDestroyed from invalidating the
            // surface between lockCanvas and unlockCanvasAndPost.
            synchronized (surfaceLock) {
                if (!surfaceValid) {
                    return;
                }

                Canvas canvas = getHolder().lockCanvas();
                if (canvas == null) {
                    return;
                }
                try {
                    canvas.drawPaint(clearPaint);

                    // On hot start, frames are only cleared, so the surface stays transparent.
                    if (coldStart) {
                        drawContent(canvas);
                    }

                    // Only the first frame that gets a canvas records the first-frame time.
                    if (!firstFrameDrawn) {
                        firstFrameDrawn = true;
                        if (coldStartTimer != null) {
                            coldStartTimer.setFirstFrameTime(SystemClock.uptimeMillis() - LaunchClock.getStartUptime());
                        }
                    }
                } catch (Exception e) {
                    Logger2.w(TAG, "run() lockCanvas()", e);
                } finally {
                    // Posting in finally returns the canvas even when drawing throws, so the next
                    // lockCanvas can succeed.
                    try {
                        getHolder().unlockCanvasAndPost(canvas);
                    } catch (Exception e) {
                        Logger2.w(TAG, "run() unlockCanvasAndPost()", e);
                    }
                }
            }
        }

        private void drawContent(Canvas canvas) {
            if (!hideBackground) {
                drawBackground(canvas);
                drawLightEffect(canvas);
            }

            // In the final phase the launcher is told about every frame, and the animation flow
            // draws instead of the logo and policy content.
            if (policyFlow != null && policyFlow.isCompleted() && lightEffect != null && lightEffect.isFinished()) {
                Launcher launcher = LauncherHolder.getInstance().getLauncher();
                if (launcher != null && !launcher.isDestroyed()) {
                    launcher.onSplashFrame();
                }
                if (animationFlow != null) {
                    animationFlow.draw(canvas);
                }
                return;
            }

            if (policyFlow != null && policyFlow.isCompleted() && animStartNanos == 0) {
                animStartNanos = System.nanoTime();
                if (lightEffect != null) {
                    lightEffect.start(animStartNanos);
                }
            }

            drawLogoAndName(canvas);
            drawSubTitle(canvas);
            if (policyFlow != null) {
                policyFlow.draw(canvas);
            }
        }

        private void drawBackground(Canvas canvas) {
            if (background != null) {
                background.draw(canvas);
            }

            // Records once, on the first frame more than 4 s after startNanos. The time is kept in
            // the public fadeEndNanos.
            if (System.nanoTime() - startNanos > 4e9f &&
                    fadeEndNanos == 0) {
                fadeEndNanos = System.nanoTime();
            }
        }

        private void drawLightEffect(Canvas canvas) {
            // Only cold start draws the sweep.
            if (System.nanoTime() >= hintStartNanos && coldStart) {
                lightEffect.draw(canvas);
            }
        }

        private void drawLogoAndName(Canvas canvas) {
            // Nothing is drawn until 0.8 s after startNanos.
            if (Math.signum(System.nanoTime() - startNanos - 0.8e9f) < 0) {
                return;
            }

            float animProgress = 0.0f;

            boolean policyFlowFinished = policyFlow != null && policyFlow.isCompleted();

            // The logo rises only after the policy flow completes and animStartNanos is set. It
            // moves by animProgress times titleOffset, and titleOffset is fixed by the first
            // subtitle draw.
            if (policyFlowFinished && animStartNanos > 0) {
                float progress = ProgressCalculator
                        .getProgress(animStartNanos, LOGO_ANIM_START, ANIM_END_RATIO);
                animProgress = logoInterpolator.getInterpolation(progress);
            }

            float t = ProgressCalculator.getProgress(startNanos, 0.8f, 0.5f);
            float a = accelerateInterpolator.getInterpolation(t);

            float p2 = ProgressCalculator.getProgress(startNanos, 1.4f, 0.6f);
            float m = decelerateInterpolator.getInterpolation(p2);

            paint.setAlpha((int) (a * 255f));
            paint.setTextSize(29f * density);
            paint.setFakeBoldText(false);

            // baseX centres the logo, a 15 dp gap and the name together, while xOffsetBase centres
            // the logo alone. As m goes from 0 to 1 the logo slides between them. Example: width
            // 1080, logo 150, name 300, density 3 gives xOffsetBase 465 and baseX 292.
            int baseX = (int) ((canvas.getWidth() - logoBitmap.getWidth() - appNameWidth -
                    15f * density) / 2f);
            float xOffsetBase = (canvas.getWidth() - logoBitmap.getWidth()) / 2f;

            float xOffset = m * (baseX - xOffsetBase);

            canvas.drawBitmap(logoBitmap, xOffset + xOffsetBase,
                    logoY - animProgress * titleOffset - DisplayUtils.dpToPx(getContext(), 3f),
                    paint);

            int baseNameX = (int) (baseX + logoBitmap.getWidth() + 15f * density);
            RectF clipRect = new RectF();
            // The clip's left edge follows the logo's right edge plus the gap, and at m = 1 it
            // equals baseNameX.
            clipRect.left = baseNameX - (baseX - xOffsetBase) + xOffset;
            clipRect.top = logoY - animProgress * titleOffset;
            float width = paint.measureText(appName);
            clipRect.right = clipRect.left + width;
            clipRect.bottom = clipRect.top + 29f * density + 5f * density;

            canvas.save();
            canvas.clipRect(clipRect);
            // The name starts one text width left of the clip, so it is fully hidden. It moves to
            // baseNameX as m reaches 1, appearing to slide out from behind the logo.
            float x = baseNameX - (baseX - xOffsetBase) -
                    paint.measureText(appName);
            float y = logoY - animProgress * titleOffset + 29f * density;
            canvas.drawText(appName, (baseNameX - x) * m + x, y, paint);
            canvas.restore();
        }

        private void drawSubTitle(Canvas canvas) {
            // The subtitle waits until 2.1 s after startNanos.
            if (Math.signum(System.nanoTime() - startNanos - 2.0999999e9f) < 0) {
                return;
            }

            // Integer division here drops an odd pixel when centring.
            float x = (canvas.getWidth() - subTitleWidth) / 2;
            float y = subTitleY + 60f * density;

            float animProgress = 0.0f;

            boolean policyFlowFinished = policyFlow != null && policyFlow.isCompleted();

            if (policyFlowFinished) {
                float progress = ProgressCalculator
                        .getProgress(animStartNanos, SUBTITLE_ANIM_START, ANIM_END_RATIO);
                animProgress = logoInterpolator.getInterpolation(progress);
            }

            float t = ProgressCalculator.getProgress(startNanos, 2.1f, 0.8f);
            float s = overshootInterpolator.getInterpolation(t);

            paint.setTextSize(16f * density);
            // Alpha is capped at 60% of 255, which is 153. An overshoot value of 1.1 would give
            // 168, so it is clamped.
            int alpha = (int) (s * 255 * 0.6f) > 153 ? 153 : (int) (s * 255 * 0.6f);
            paint.setAlpha(alpha);
            paint.setFakeBoldText(false);

            canvas.save();
            // The subtitle grows vertically from its top edge, using the overshoot value as the Y
            // scale.
            canvas.scale(1, s, x, y - 16f * density);

            float titleY = y - animProgress * titleOffset;
            // Set once, on the first subtitle draw. Until then the logo's lift term is zero.
            if (titleOffset == 0) {
                titleOffset = titleY + 16f * density;
            }

            canvas.drawText(subTitle, x, (titleY - 10f * density), paint);
            canvas.restore();
        }

        @Override
        public void run() {
            super.run();
            // Background priority keeps this loop from competing with the UI thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            // Integer division gives 16 ms at 60 fps and 33 ms at 30 fps.
            long frameInterval = 1000 / frameRate;
            while (isRunning()) {
                long before = System.currentTimeMillis();
                // Checked once per frame; after notify the thread goes on to draw without checking
                // the flag again.
                synchronized (SplashSurfaceView.this) {
                    if (paused) {
                        try {
                            SplashSurfaceView.this.wait();
                        } catch (Exception e) {
                            Logger2.e("DrawingThread", "wait", e);
                        }
                    }
                }

                drawFrame();

                // The frame's own time is taken from the interval at both rates
                long elapsed = System.currentTimeMillis() - before;
                // Example at 60 fps: a 10 ms frame sleeps 6 ms. A frame of 16 ms or more starts
                // the next one at once.
                if (elapsed < frameInterval) {
                    try {
                        sleep(frameInterval - elapsed);
                    } catch (InterruptedException e) {
                    }

                }
            }
        }

    }

}
