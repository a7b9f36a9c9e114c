// Stand-in for an obfuscated outside image helper: decodes an image file into an ImageView.
package com.android.volley.extra;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

public class u2c6u2ce_2 {
	/** Shows file in view with scaleType; false when the file is missing or not an image. */
	public static boolean ˆˎ(ImageView view, File file, ImageView.ScaleType scaleType) {
		if (file == null || !file.exists()) {
			return false;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap == null) {
			return false;
		}
		view.setScaleType(scaleType);
		view.setImageBitmap(bitmap);
		return true;
	}
}
