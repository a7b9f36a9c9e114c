/*
 * Shows a modal, non-cancelable dialog whose only content is a spinning loading image drawn on a
 * SurfaceView. show() starts a background thread in the inner view that redraws the image about
 * every 30 ms at a growing angle until the view is stopped or the dialog stops showing.
 * dismissSafely() both closes the dialog and stops the view for good, whereas dismiss() only
 * closes it and lets the drawing loop end through isShowing().
 */
package com.telbenex.launcher.menu.setting;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telbenex.launcher.R;

public class ChangeIconDialog extends Dialog {

    private LinearLayout container;
    private LoadingView loadingView;
    public ChangeIconDialog(Context context) {
        this(context, R.style.SmartDialogStyle);
    }

    public ChangeIconDialog(Context context, int theme) {
        super(context, theme);

        // Dims the screen behind the dialog to 60 percent; neither the back key nor a touch
        // outside closes it, so only code can dismiss it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount =0.6f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        initLayout();
    }

    private void initLayout() {
        loadingView = new LoadingView(this.getContext());
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.search_loading_circle_big);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        container=new LinearLayout(this.getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        // The loading view is a square whose sides both use the drawable's intrinsic width,
        // matching the bitmap that LoadingView decodes from the same resource.
        container.addView(loadingView, new LinearLayout.LayoutParams(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicWidth()));
        setContentView(container, lp);
    }

    @Override
    public void show() {
        // Exceptions from showing the window are swallowed; spinning starts after super.show() so
        // that isShowing() is already true when the drawing thread first checks it.
        try {
            super.show();
        } catch (Exception e) {

        }
         if (loadingView != null) {
             loadingView.startSpinning();
         }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {

        }
    }

    public void dismissSafely() {
        try {
            super.dismiss();
        } catch (Exception e) {

        } finally {
            // Stopping in finally runs even if dismissal throws; after this the view cannot be
            // restarted because stopped is never cleared.
            if (loadingView != null ) {
               loadingView.stopSpinning();
            }
        }
    }

    public class LoadingView extends SurfaceView implements SurfaceHolder.Callback {
        private Paint paint = null;
        private boolean stopped = false;
        private int rotation = 0;
        private int tick = 0;
        private Bitmap bitmap;
        private SurfaceHolder holder;

        public LoadingView(Context context) {
            super(context);

            this.setZOrderOnTop(true);
            holder = getHolder();
            holder.setFormat(PixelFormat.TRANSLUCENT);
            holder.setFormat(PixelFormat.RGBA_8888);
            holder.addCallback(this);
            this.setFocusable(false);

            initPaint();
        }

        private void initPaint() {
            paint = new Paint();
            // CLEAR mode makes drawPaint wipe every pixel to transparent, erasing the previous
            // frame before the bitmap is redrawn.
            PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
            paint.setXfermode(xfermode);

            try {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.search_loading_circle_big);
            }catch (Throwable t) {

            }

        }

        public void surfaceCreated(SurfaceHolder surfaceholder) {

        }

        private void drawFrame(int rotation) {
            synchronized (holder) {
                Canvas canvas = holder.lockCanvas();

                // Reads the field once so that a concurrent stopSpinning(), which nulls it, cannot
                // change the bitmap between this check and the draw; an unavailable canvas or a
                // missing or recycled bitmap skips the frame, still releasing any locked canvas.
                Bitmap local = bitmap;
                if (canvas == null || local == null || local.isRecycled()) {
                    if (canvas != null) {
                        try {
                            holder.unlockCanvasAndPost(canvas);
                        }catch (Exception e) {
                        }
                    }
                    return;
                }

                try {
                    canvas.save();
                    // The canvas turns about a point offset by half the bitmap width on both axes,
                    // then the bitmap is drawn at the origin.
                    canvas.rotate(rotation, local.getWidth()/2, local.getWidth()/2);

                    canvas.drawPaint(paint);
                    canvas.drawBitmap(local, 0, 0, null);
                } catch (Exception e) {
                }


                canvas.restore();

                try {
                    holder.unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                }
            }
        }

        public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
        }

        public void surfaceDestroyed(SurfaceHolder surfaceholder) {

        }

        public void startSpinning() {
            if (stopped) {
                return;
            }

            new Thread() {
                public void run() {

                   // Loops until stopSpinning() sets stopped or the dialog is no longer showing;
                   // an interrupt during the sleep also ends the loop.
                   for (;!stopped && isShowing(); ) {
                       drawFrame(rotation);

                       try {
                           sleep(30);
                       } catch (InterruptedException e) {
                           com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                           break;
                       }

                       ++tick;
                       // Each tick adds 13.5 degrees before truncation: tick 1 gives 10800 / 800 =
                       // 13, tick 2 gives 27, and tick 80 gives 1080 % 360 = 0, so a full turn
                       // takes about 26.7 ticks, roughly 800 ms at 30 ms per tick.
                       rotation = tick*360*30/800%360;

                       if (tick == Integer.MAX_VALUE -1) {
                           tick = rotation;
                       }

                   }

                }

            }.start();
        }

        public void stopSpinning() {
            stopped = true;
            bitmap = null;
        }

    }
}
