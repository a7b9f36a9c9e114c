/*
 * Produces a blurred, reduced copy of the device wallpaper off the main thread. doInBackground
 * draws the wallpaper into a bitmap 108 pixels wide, runs a horizontal and then a vertical box
 * blur over its pixels, and returns it. onPostExecute hands the bitmap to onBlurred, or calls
 * onFailed when none came back.
 */
package com.telbenex.launcher.extrascreen.extrapage;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

/**
 * Blurs the current wallpaper for a background: scaled down to a small bitmap, then box-blurred.
 * The callback is told on the main thread.
 */
public class BlurBgTask extends AsyncTask<Void, Void, Bitmap> {
    private static final int WIDTH = 108;
    private static final int RADIUS = 4;

    public interface Callback {
        void onBlurred(Bitmap bitmap);

        void onFailed();
    }

    private final Context context;
    private final Callback callback;

    public BlurBgTask(Context context, Callback callback) {
        // Only the application context is held, so a running task keeps no Activity alive.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        try {
            Drawable wallpaper = WallpaperManager.getInstance(context).getDrawable();
            if (wallpaper == null || wallpaper.getIntrinsicWidth() <= 0 || wallpaper.getIntrinsicHeight() <= 0) {
                return null;
            }
            // Height keeps the wallpaper's aspect ratio: 1080x1920 gives 108*1920/1080 = 192. A
            // very wide image can round down to 0, so at least 1 is used.
            int height = Math.max(1, WIDTH * wallpaper.getIntrinsicHeight() / wallpaper.getIntrinsicWidth());
            Bitmap bitmap = Bitmap.createBitmap(WIDTH, height, Bitmap.Config.ARGB_8888);
            wallpaper.setBounds(0, 0, WIDTH, height);
            wallpaper.draw(new Canvas(bitmap));
            return blur(bitmap);
        } catch (RuntimeException | LinkageError e) {
            // no wallpaper readable: no permission, or a wallpaper service that fails to load
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            callback.onBlurred(bitmap);
        } else {
            callback.onFailed();
        }
    }

    /** A horizontal and a vertical box blur of RADIUS. */
    static Bitmap blur(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The first pass averages along rows (step 1, rows w apart). The second averages along
        // columns (step w, columns 1 apart) over the row-blurred pixels. The bitmap is overwritten
        // and returned.
        pixels = pass(pass(pixels, w, h, 1, w), w, h, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Averages each pixel with its neighbours along one axis: step between them, lineStep between lines. */
    private static int[] pass(int[] in, int w, int h, int step, int lineStep) {
        int[] out = new int[in.length];
        int lines = step == 1 ? h : w;
        int length = step == 1 ? w : h;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, so n is 9 inside a line but 5 at its first
                // pixel.
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                    int c = in[start + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Each channel is averaged on its own with integer division, which rounds down;
                // alpha is read unsigned.
                out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}
