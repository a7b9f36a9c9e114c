/*
 * Shows a short gesture guide over the launcher: a layer from createLayer() holds a hand image, a
 * wave centred on the hand's top edge and a tip text near the bottom. show() builds these views,
 * fades the layer in over 500 ms, starts the wave and posts a fade-out for 1800 ms later. It then
 * records in CommonPrefs that the guide was shown, with the time, and reports a display event. The
 * fade-out ends in dismiss(), which hide() and release() also call. The showing flag, read by
 * isShowing(), is the state these paths share.
 */
package com.telbenex.launcher.navigator;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.widget.GLFrameLayout;
import com.cmcm.gl.widget.GLImageView;
import com.cmcm.gl.widget.GLTextView;
import com.cmcm.launcher.utils.DisplayUtils;
import com.cmcm.launcher.utils.NavBarUtils;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.infoc.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.R;
import com.telbenex.launcher.font.FontManager;

public class NavigatorGuide extends NavigatorBase {
    private final Handler handler;
    private GLFrameLayout guideLayer;
    private Launcher launcher;

    private Bitmap handBitmap;
    private GLImageView handImage;
    private WaveView waveView;
    private int margin;
    private int screenHeight;
    private int screenWidth;
    private Runnable hideRunnable;
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    private boolean showing;

    private int handTop;
    private int handWidth;
    private int handHeight;
    private int horizontalOffset;
    private int tipBottomMargin;

    /**
     * Pixel sizes are converted from dp once, here, so later size or density changes are not
     * picked up. The no-argument Handler binds to the current thread's Looper, so construct this
     * on a thread that has one; the hide runnable runs there.
     */
    public NavigatorGuide(Launcher launcher) {
        this.launcher = launcher;
        screenWidth = DisplayUtils.getScreenWidth(launcher);
        screenHeight = DisplayUtils.getScreenHeight(launcher);
        handWidth = DisplayUtils.dpToPx(launcher, 77f);
        handHeight = DisplayUtils.dpToPx(launcher, 104f);
        handTop = DisplayUtils.dpToPx(launcher, 266f);
        margin = DisplayUtils.dpToPx(launcher, 45f);
        horizontalOffset = DisplayUtils.dpToPx(launcher, 14f);
        tipBottomMargin = DisplayUtils.dpToPx(launcher, 136f);

        handler = new Handler();
    }

    @Override
    public void release() {
        dismiss();
        // launcher is cleared only after dismiss(), which never reads it; show() must not be
        // called after release(), since addHandImage dereferences launcher.
        this.launcher = null;
    }

    @Override
    public void show() {
        // Set before any view exists, so isShowing() is true even if createLayer() returned null
        // and nothing appears.
        showing = true;
        addViews();
        startFadeIn();
        startWave();
        scheduleHide();

        // Prefs and the report are written on every show() call, whether or not the layer was
        // created.
        CommonPrefs.getInstance().setGuideShown(true);
        CommonPrefs.getInstance().setGuideShowTime(System.currentTimeMillis());
        UserBehaviorReporter.getInstance().report(false, "launcher_menu_guide_display", "display", "1");
    }

    private void startWave() {
        if (waveView != null) {
            waveView.start();
        }
    }

    private void addViews() {
        createGuideLayer();
        addHandImage();
        addWaveView();
        addTipView();
    }

    private void createGuideLayer() {
        guideLayer = createLayer();

        if (guideLayer != null) {
            // Starting at alpha 0 keeps the layer from appearing fully opaque before the first
            // fade-in frame.
            guideLayer.setAlpha(0f);

            // Swallow all touches while the guide is on screen
            guideLayer.setOnTouchListener(new GLView.OnTouchListener() {
                @Override
                public boolean onTouch(GLView view, MotionEvent event) {
                    // Returning true consumes each event, so the launcher beneath cannot be
                    // touched until the layer is hidden.
                    return true;
                }
            });
        }
    }

    private void addWaveView() {
        // match_parent in both directions
        GLFrameLayout.LayoutParams layoutParams = new GLFrameLayout.LayoutParams(-1, -1);

        waveView = new WaveView(launcher);
        // The wave is centred on the screen's horizontal middle at handTop, the hand's top edge,
        // while the hand itself is shifted right by horizontalOffset.
        waveView.setCenter(screenWidth / 2, handTop);

        if (guideLayer != null) {
            guideLayer.addView(waveView, layoutParams);
        }
    }

    private void addHandImage() {
        handImage = new GLImageView(launcher);

        handBitmap = BitmapFactory.decodeResource(launcher.getApplicationContext().getResources(),
                R.drawable.white_hand);
        // If decoding fails the image stays empty, but the view is still added at its size.
        if (handBitmap != null && !handBitmap.isRecycled()) {
            handImage.setImageBitmap(handBitmap);
        }

        GLFrameLayout.LayoutParams layoutParams = new GLFrameLayout.LayoutParams(
                handWidth, handHeight);
        // Centres the hand, then shifts it right; for example, with a 1080 px screen, a 231 px
        // hand and a 42 px offset: (1080 - 231) / 2 = 424, plus 42 gives 466.
        layoutParams.leftMargin = (screenWidth - handWidth) / 2 + horizontalOffset;
        layoutParams.topMargin = handTop;

        if (guideLayer != null) {
            guideLayer.addView(handImage, layoutParams);
        }

    }

    private void startFadeIn() {
        showAnimator = ValueAnimator.ofFloat(0f, 1f);
        showAnimator.setDuration(500);
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float scale = (float) showAnimator.getAnimatedValue();

                if (guideLayer != null) {
                    guideLayer.setAlpha((float) scale);
                }
            }
        });
        showAnimator.start();
    }

    private void scheduleHide() {
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                startFadeOut();
            }
        };

        if (handler != null) {
            // The delay counts from show(), so after the 500 ms fade-in the layer stays fully
            // visible for about 1300 ms before a 500 ms fade-out.
            handler.postDelayed(hideRunnable, 1800);
        }
    }

    private void addTipView() {
        if (launcher != null) {
            GLView tipView = launcher.getGLLayoutInflater().inflate(R.layout.menu_navigator_tip, null);

            GLTextView tipText = (GLTextView) tipView.findViewById(R.id.navigate_tip);
            // Caps the tip at three quarters of the screen width, e.g. 810 px on a 1080 px screen,
            // so longer text wraps.
            int maxWidth = NavBarUtils.getScreenWidth() * 3 / 4;
            tipText.setMaxWidth(maxWidth);
            tipText.setTypeface(FontManager.getInstance().getTypeface());

            tipView.measure(0, 0);
            // wrap_content in both directions
            final GLFrameLayout.LayoutParams liParams = new GLFrameLayout.LayoutParams(-2, -2);
            liParams.bottomMargin = tipBottomMargin;
            // Centres the tip horizontally and sits it tipBottomMargin above the layer's bottom
            // edge.
            liParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

            if(guideLayer != null) {
                guideLayer.addView(tipView, liParams);
            }
        }
    }

    @Override
    public void hide() {
        dismiss();
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    /**
     * Each step is null-checked, so repeated calls are harmless; the image is cleared before the
     * bitmap is recycled so the view never keeps a recycled bitmap.
     */
    private void dismiss() {
        showing = false;
        if (waveView != null) {
            waveView.stop();
        }

        if(handImage != null) {
            handImage.setImageBitmap(null);
        }

        if (handBitmap != null) {
            handBitmap.recycle();
            handBitmap = null;
        }

        if (guideLayer != null) {
            guideLayer.setVisibility(GLView.GONE);
            // Alpha returns to 1 while the layer is GONE, so later visibility changes are not tied
            // to the fade's last value.
            guideLayer.setAlpha(1f);
        }

        if (handler != null) {
            handler.removeCallbacks(hideRunnable);
        }

        if(showAnimator != null) {
            showAnimator.cancel();
        }

        if(hideAnimator != null) {
            hideAnimator.cancel();
        }

        hideRunnable = null;
    }

    private void startFadeOut() {
        // The value runs from 0 to 1 and alpha is set to 1 - value, so the layer fades from opaque
        // to clear.
        hideAnimator = ValueAnimator.ofFloat(0f, 1f);
        hideAnimator.setDuration(500);
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float scale = (float) hideAnimator.getAnimatedValue();

                if (guideLayer != null) {
                    guideLayer.setAlpha(1f - scale);
                }

                // Cleanup depends on the final update delivering exactly 1.0; when it does,
                // dismiss() cancels this animator from inside its own callback.
                if(scale ==  1.0f) {
                    dismiss();
                }
            }
        });
        hideAnimator.start();
    }
}
