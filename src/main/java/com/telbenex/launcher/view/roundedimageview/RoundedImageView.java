/*
 * Clips the Volley image view's drawing to a rounded rectangle whose four corner radii are set by
 * setCornerRadius, which redraws the view at once.
 */
package com.telbenex.launcher.view.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.android.volley.extra.VolleyImageView;

/** A Volley image view whose corners are rounded, each with its own radius. */
public class RoundedImageView extends VolleyImageView {
	/**
	 * Two values, x and y, per corner in top-left, top-right, bottom-right, bottom-left order, as
	 * Path.addRoundRect reads them; all zero gives square corners.
	 */
	private final float[] radii = new float[8];
	private final Path clip = new Path();
	private final RectF bounds = new RectF();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
		float[] corners = {topLeft, topRight, bottomRight, bottomLeft};
		for (int i = 0; i < corners.length; i++) {
			// Each corner's radius fills both its x and y slots, e.g. (8, 8, 0, 0) gives
			// {8,8,8,8,0,0,0,0}.
			radii[i * 2] = corners[i];
			radii[i * 2 + 1] = corners[i];
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		bounds.set(0, 0, getWidth(), getHeight());
		clip.reset();
		clip.addRoundRect(bounds, radii, Path.Direction.CW);
		canvas.clipPath(clip);
		super.onDraw(canvas);
	}
}
