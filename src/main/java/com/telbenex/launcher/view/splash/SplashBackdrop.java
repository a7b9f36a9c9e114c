/*
 * Fills a fixed-size area with a vertical two-color gradient whose shader is built once in the
 * constructor.
 */
package com.telbenex.launcher.view.splash;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

/** The splash's background: a dark blue gradient over the whole surface. */
public class SplashBackdrop {
	private final Paint paint = new Paint();
	private final int width;
	private final int height;

	public SplashBackdrop(int width, int height) {
		this.width = width;
		this.height = height;
		// The gradient runs from y 0 to the given height and CLAMP repeats the end colors past it;
		// a new surface size needs a new backdrop.
		paint.setShader(new LinearGradient(0, 0, 0, height, 0xFF1E3A6E, 0xFF0B1630, Shader.TileMode.CLAMP));
	}

	public void draw(Canvas canvas) {
		canvas.drawRect(0, 0, width, height, paint);
	}
}
