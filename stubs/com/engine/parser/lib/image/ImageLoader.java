package com.engine.parser.lib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Stand-in for the theme engine's image loader: decodes a file path or a content:, file: or
 * android.resource: URI at the given density, else null.
 */
public class ImageLoader {
    public static Bitmap loadBitmap(Context context, String path, int targetDensity) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTargetDensity = targetDensity;
        if (path.startsWith("/")) {
            return BitmapFactory.decodeFile(path, options);
        }
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(path))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        }
    }
}
