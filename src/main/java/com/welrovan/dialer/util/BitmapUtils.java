package com.welrovan.dialer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utilities for Bitmaps
 */
public class BitmapUtils {

    /**
     * Decodes an image from the given Uri.
     * <p>
     * Note: Bitmaps should not be decoded on the main/UI thread. Please run this method in an
     * AsyncTask or similar mechanism.
     * @param uri Source of the image to decode
     * @return A decoded Bitmap, or null
     */
    public static Bitmap decodeBitmap(Context context, Uri uri) {
        // Any failure while opening or decoding leaves this null, and null is returned.
        Bitmap decodedBitmap = null;
        InputStream input = null;
        try {
            input = context.getContentResolver().openInputStream(uri);
            decodedBitmap = BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            // ignore; return null below
        } finally {
            try {
                com.google.u2c6u2ce.u2bbu2d1.u2c6u2ce_2.ˆˎ(input);
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }
        return decodedBitmap;
    }

    public static byte[] bitmapToJpegBytes(Bitmap img) {
        // Initial buffer capacity is the ARGB_8888 pixel size, which is ample for a JPEG; 100x100
        // reserves 40000 bytes.
        int size = img.getWidth() * img.getHeight() * 4;
        ByteArrayOutputStream out = new ByteArrayOutputStream(size);
        byte[] ret = null;
        try {
            img.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            ret = out.toByteArray();
        } catch (IOException e) {
        }
        // Null only if flush or close threw.
        return ret;
    }

}
