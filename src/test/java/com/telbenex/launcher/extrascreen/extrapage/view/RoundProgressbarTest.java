/*
 * Checks the arc colour RoundProgressbar draws at 79 and at 80 percent by recording the paint of
 * each drawArc call on a stub Canvas.
 */
package com.telbenex.launcher.extrascreen.extrapage.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RoundProgressbarTest {

	@Test
	public void ringTurnsAmberFromEightyPercent() {
		RoundProgressbar ring = new RoundProgressbar(RuntimeEnvironment.getApplication());
		ring.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		// A one-element array lets the anonymous Canvas hand the colour back; only the last
		// drawArc call's colour is kept.
		final int[] arcColor = new int[1];
		Canvas canvas = new Canvas() {
			@Override
			public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
				arcColor[0] = paint.getColor();
			}
		};
		ring.setProgress(79);
		ring.draw(canvas);
		// Below 80 the arc is the translucent white 0x99ffffff; from 80 it is 0xFFFFB400.
		assertEquals(0x99ffffff, arcColor[0]);
		ring.setProgress(80);
		ring.draw(canvas);
		assertEquals(0xFFFFB400, arcColor[0]);
	}
}
