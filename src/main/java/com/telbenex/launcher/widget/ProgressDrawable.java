/*
 * Draws a grey 90-degree arc whose start angle follows the uptime clock, and invalidates itself
 * after each draw, so it keeps animating for as long as it is drawn.
 */
package com.telbenex.launcher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.SystemClock;
import android.graphics.drawable.Drawable;

/** An indeterminate spinner: a quarter arc turning turnsPerSecond times a second. */
public class ProgressDrawable extends Drawable {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcBounds = new RectF();
	private final int turnsPerSecond;

	public ProgressDrawable(Context context, int strokeWidthDp, int turnsPerSecond) {
		this.turnsPerSecond = turnsPerSecond;
		paint.setStyle(Paint.Style.STROKE);
		// Converts the stroke width from dp to pixels; for example, 3 dp at density 2 is 6 px.
		paint.setStrokeWidth(strokeWidthDp * context.getResources().getDisplayMetrics().density);
		paint.setColor(0xFF888888);
	}

	@Override
	public void draw(Canvas canvas) {
		// Strokes are centred on the path, so insetting by half the width keeps the whole stroke
		// inside the bounds.
		float inset = paint.getStrokeWidth() / 2;
		arcBounds.set(getBounds());
		arcBounds.inset(inset, inset);
		// Example: with 2 turns a second at uptime 1250 ms, 1250 × 720 / 1000 = 900, and 900 % 360
		// gives a start angle of 180.
		float angle = (SystemClock.uptimeMillis() * 360L * turnsPerSecond / 1000) % 360;
		canvas.drawArc(arcBounds, angle, 90, false, paint);
		invalidateSelf();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
