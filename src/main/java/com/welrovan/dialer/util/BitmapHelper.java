package com.welrovan.dialer.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Class stores functions that may be commonly used to manipulate bitmaps.
 */
public class BitmapHelper {

    /**
     * Decodes only the bounds of the encoded image and returns its smallest dimension.
     *
     * @param data Input byte data
     * @return The smaller of the image width and height.
     */
    public static int getSmallestDimension(byte[] data) {
        // Decode the image bounds only.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only the header, so no pixel memory is allocated; undecodable data leaves both
        // sizes at -1.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        return Math.min(bounds.outWidth, bounds.outHeight);
    }

    /**
     * Given the smallest dimensions of the source bitmap, determines an appropriate sample size to
     * limit the bitmaps size by. The smallest dimension is used in determined the sample size so
     * that both dimensions are decoded with the same sample size (and thus the same aspect
     * ratio).
     * <p>
     * The idea here is to scale it down from the source.
     *
     * @param smallDim The smallest dimension of the bitmap.
     * @param size The requested size.
     * @return A power of 2 sample size to limit the bitmap size by.
     */
    public static int computeInSampleSize(int smallDim, int size) {
        // Non-positive inputs mean no sampling.
        if (size < 1 || smallDim < 1) {
            return 1;
        }

        int sampleSize = 1;
        // Halve the dimension so long as the halved value is at least 80% of the requested size
        while ((smallDim >> 1) >= (size * 0.8f)) {
            smallDim >>= 1;
            sampleSize <<= 1;
        }
        return sampleSize;
    }

    /**
     * Helper function to decode a given byte array with a given sample size.
     *
     * @param data Byte data.
     * @param sampleSize The sample size used to limit the size of the bitmap. Set to 1 in case no
     *            sample size is required.
     */
    public static Bitmap decodeSampledBytes(byte[] data, int sampleSize) {
        BitmapFactory.Options opts = null;
        // A sample size of 1 or less decodes at full size with default options.
        if (sampleSize > 1) {
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sampleSize;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }

    /**
     * Returns a bitmap drawable rotated by the given angle in degrees.
     */
    public static Drawable createRotatedDrawable(Resources res, int resId,
            float rotation) {
        // First decode the bitmap resource.
        Bitmap bm = BitmapFactory.decodeResource(res, resId);
        // Create a bitmap of the same size to render the rotated original to.
        Bitmap newBm = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),
                Bitmap.Config.ARGB_8888);
        // Construct the canvas to render this bitmap to.
        Canvas canvas = new Canvas(newBm);
        // Apply the rotation.
        canvas.rotate(rotation, bm.getWidth() / 2, bm.getHeight() / 2);
        // Render the bitmap to memory.
        canvas.drawBitmap(bm, 0,  0, null);
        return new BitmapDrawable(res, newBm);
    }

    /**
     * Scales a bitmap to the specified dimension and returns a copy of the scaled original. If the
     * bitmap is null then null will be returned.
     *
     * @param bitmap A bitmap to scale.
     * @param dimensions A dimension to fit the bitmap to.
     * @param allowUpscaling Flag to indicate whether up scaling is allowed.
     */
    public static Bitmap scaleToDimension(Bitmap bitmap,
            Dimensions dimensions, boolean allowUpscaling) {
        // dimensions must not be null when bitmap is non-null.
        return bitmap != null
                ? scaleBitmap(bitmap, dimensions.width, dimensions.height, allowUpscaling)
                : null;
    }

    /**
     * Scales the provided {@link android.graphics.Bitmap} to specified bounds, while maintaining
     * the aspect ratio. If the maintaining aspect ratio would result in one of the scaled image
     * dimensions to exceed its bounds, then the scaling is capped to meet the bounds of the image
     * dimension. This supplied image is ensured to not be null
     * @param image The {@link android.graphics.Bitmap} to be scaled.
     * @param maxWidth The maximum allowed width.
     * @param maxHeight The maximum allowed height.
     * @param allowUpscaling Flag to indicate whether up scaling is allowed.
     * @return The scaled {@link android.graphics.Bitmap}, the same image if scaling was not
     *      required, or null if scaling ran out of memory.
     */
    private static Bitmap scaleBitmap(Bitmap image, int maxWidth, int maxHeight,
            boolean allowUpscaling) {
        Bitmap ret = image;

        Dimensions targetSize = calculateTargetSize(image, maxWidth, maxHeight, allowUpscaling);
        if (targetSize != null) {
            try {
                // When the target equals the current size, the source bitmap itself can be
                // returned.
                ret = Bitmap.createScaledBitmap(image, targetSize.width, targetSize.height, true);
            } catch (OutOfMemoryError e) {
                ret = null;
            }
        }

        return ret;
    }

    /**
     * Calculates a target size for a bitmap image, given the image and the max desired dimensions.
     * @param image The {@link android.graphics.Bitmap} to be scaled.
     * @param maxWidth The maximum allowed width.
     * @param maxHeight The maximum allowed height.
     * @param allowUpscaling Flag to indicate whether up scaling is allowed.
     * @return A {@link Dimensions} indicating the size the image should be scaled to, or null if
     * scaling is not required.
     */
    private static Dimensions calculateTargetSize(Bitmap image, int maxWidth, int maxHeight,
            boolean allowUpscaling) {
        Dimensions targetSize = null;

        // Bounds are invalid, no need to resize
        if (!(maxWidth > 0 || maxHeight > 0)) {
            // Neither bound is positive, so the image is left as it is.
            return targetSize;
        }

        int targetWidth;
        int targetHeight;

        // If only one dimension is provided, we scale to the other dimension based on the aspect
        // ratio
        if (maxWidth > 0) {
            // Scale only to target width
            float aspectRatio = ((float) image.getWidth()) / maxWidth;
            targetHeight = (int) (image.getHeight() / aspectRatio);

            // Target height exceeds max height
            if (targetHeight > maxHeight && maxHeight > 0) {
                aspectRatio = ((float) image.getHeight() / maxHeight);
                targetHeight = maxHeight;
                targetWidth = (int) (image.getWidth() / aspectRatio);
            } else {
                targetWidth = maxWidth;
            }
        } else {
            // Scale only to target height
            float aspectRatio = ((float) image.getHeight()) / maxHeight;
            targetWidth = (int) (image.getWidth() / aspectRatio);
            targetHeight = maxHeight;
        }

        // Sizes rounded down to zero, as with very thin images, mean no scaling.
        if (targetWidth > 0 && targetHeight > 0) {
            // If up scaling is prohibited, do not resize if an image needs to be scaled bigger
            if (!allowUpscaling && (targetWidth > image.getWidth()
                    && targetHeight > image.getHeight())) {
                targetWidth = image.getWidth();
                targetHeight = image.getHeight();
            }
            targetSize = new Dimensions(targetWidth, targetHeight);
        }

        return targetSize;
    }

    /**
     * Returns a tinted copy of {@code bitmap} using the supplied {@code color}.
     *
     * @return A copy of {@code bitmap} with the color filter applied.
     */
    public static Bitmap applyTint(Bitmap bitmap, int color) {
        Paint paint = new Paint();
        // SRC_IN keeps the source alpha and replaces every visible pixel's color with color.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        // Draws into a new bitmap; the source is not modified.
        Bitmap normalBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(normalBitmap);
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return normalBitmap;
    }

    /**
     * Mutable width and height pair.
     */
    public static class Dimensions {
        public int width;
        public int height;

        public Dimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
