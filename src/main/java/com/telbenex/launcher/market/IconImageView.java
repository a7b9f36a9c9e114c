/*
 * Draws an app icon view with its four corners cut away so they show as transparent rounded
 * corners. The view renders itself into a fresh offscreen bitmap through the parent's draw. Each
 * corner helper then erases the small region between the square corner and a quarter-ellipse of
 * cornerWidth by cornerHeight pixels, and the result is copied onto the real canvas. Every
 * constructor calls initPaints, so the paints exist before any draw.
 */
package com.telbenex.launcher.market;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.cmcm.launcher.utils.DisplayUtils;
import com.telbenex.business.sdk.imageload.AppIconImageView;
import com.telbenex.launcher.LauncherApplication;

public class IconImageView extends AppIconImageView{
	public IconImageView(final Context context) {
		super(context);
		initPaints();
	}

	public IconImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public IconImageView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}
	private Paint cornerPaint;
	private Paint bitmapPaint;
	/**
	 * Both sizes are 3dp converted to pixels once per instance. At a density of 2 each is 6, so
	 * each corner arc comes from a 12 by 12 pixel oval.
	 */
	private int cornerWidth = DisplayUtils.dpToPx(LauncherApplication
			.getInstance().getApplicationContext(),3);
	private int cornerHeight = DisplayUtils.dpToPx(LauncherApplication
			.getInstance().getApplicationContext(),3);
	private void initPaints(){
		cornerPaint = new Paint();
		cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        // DST_OUT keeps the destination only where the source is transparent, so filling a path
        // with this opaque paint clears those bitmap pixels; the white color itself never shows.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);
	}

	// Draws into an offscreen bitmap and cuts out the four rounded corners before copying it to the canvas.
	@Override
	public void draw(Canvas canvas) {
		// createBitmap throws when the width or height is zero, so this relies on the view having
		// a non-empty laid-out size.
		Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), getHeight() ,
		        Config.ARGB_8888);
        Canvas c2 = new Canvas(bitmap);
		super.draw(c2);
		drawTopLeftCorner(c2);
		drawTopRightCorner(c2);
		drawBottomLeftCorner(c2);
		drawBottomRightCorner(c2);
		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		bitmap.recycle();
	}


	private void drawTopLeftCorner(Canvas canvas){
		Path topLeftPath = new Path();
		topLeftPath.moveTo(0, cornerHeight);
		topLeftPath.lineTo(0, 0);
		topLeftPath.lineTo(cornerWidth, 0);
		final RectF oval = new RectF(0,0,cornerWidth * 2, cornerHeight * 2);
		// The oval's top point is (cornerWidth, 0), which is the current point. A -90 degree sweep
		// runs counterclockwise to its left point (0, cornerHeight), so the closed path is the
		// sliver outside the curve.
		topLeftPath.arcTo(oval, -90, -90);

		topLeftPath.close();
		canvas.drawPath(topLeftPath, cornerPaint);
	}

	private void drawBottomLeftCorner(Canvas canvas){
		Path bottomLeftPath = new Path();
		bottomLeftPath.moveTo(0, getHeight() - cornerHeight);
		bottomLeftPath.lineTo(0, getHeight());
		bottomLeftPath.lineTo(cornerWidth, getHeight());
		final RectF oval = new RectF(0,getHeight() - cornerHeight * 2,cornerWidth * 2 + 0, getHeight());
		bottomLeftPath.arcTo(oval, 90, 90);

		bottomLeftPath.close();
		canvas.drawPath(bottomLeftPath, cornerPaint);
	}

	private void drawBottomRightCorner(Canvas canvas){
		Path bottomRightPath = new Path();
		bottomRightPath.moveTo(getWidth() - cornerWidth, getHeight());
		bottomRightPath.lineTo(getWidth(), getHeight());
		bottomRightPath.lineTo(getWidth(), getHeight() - cornerHeight);
		final RectF oval = new RectF(getWidth() - cornerWidth * 2,getHeight() - cornerHeight * 2
				,getWidth(), getHeight());
		bottomRightPath.arcTo(oval, 0, 90);

		bottomRightPath.close();
		canvas.drawPath(bottomRightPath, cornerPaint);
	}

	private void drawTopRightCorner(Canvas canvas){
		Path topRightPath = new Path();
		topRightPath.moveTo(getWidth(), cornerHeight);
		topRightPath.lineTo(getWidth(), 0);
		topRightPath.lineTo(getWidth() - cornerWidth, 0);
		final RectF oval = new RectF(getWidth() - cornerWidth * 2,0,getWidth(), cornerHeight * 2 + 0);
		topRightPath.arcTo(oval, -90, 90);

		topRightPath.close();
		canvas.drawPath(topRightPath, cornerPaint);
	}
}
