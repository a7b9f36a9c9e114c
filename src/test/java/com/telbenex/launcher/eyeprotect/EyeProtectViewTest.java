/*
 * Renders EyeProtectView into a 20 x 20 ARGB bitmap with Robolectric's native graphics so real
 * pixel alpha values can be read.
 */
package com.telbenex.launcher.eyeprotect;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EyeProtectViewTest {

	/**
	 * layout gives the view its 20 x 20 bounds before drawing; a view with zero size draws
	 * nothing.
	 */
	private static Bitmap draw(EyeProtectView view) {
		view.layout(0, 0, 20, 20);
		Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void amberAlphaIsScaledByTheStoredIntensity() {
		EyeProtectView view = new EyeProtectView(RuntimeEnvironment.getApplication());
		// 0x30 of the amber at the default 122 of 255.
		assertEquals(22, Color.alpha(draw(view).getPixel(5, 5)));
		view.setProtectAlpha(255);
		// At 255 the scale factor is 1, so the full 0x30 remains.
		assertEquals(0x30, Color.alpha(draw(view).getPixel(5, 5)));
	}

	@Test
	public void highlightDarkensAllButTheGuideRectangle() {
		EyeProtectView view = new EyeProtectView(RuntimeEnvironment.getApplication());
		view.setIsNeed(true, 5, 5, 10, 10);
		Bitmap bitmap = draw(view);
		// Pixel (8, 8) lies inside the rectangle passed as 5, 5, 10, 10 and stays fully clear,
		// while (1, 1) outside it gets alpha 0xdf.
		assertEquals(0, Color.alpha(bitmap.getPixel(8, 8)));
		assertEquals(0xdf, Color.alpha(bitmap.getPixel(1, 1)));
	}
}
