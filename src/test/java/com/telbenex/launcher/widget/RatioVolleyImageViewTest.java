/*
 * Checks that RatioVolleyImageView sets its height from its measured width and the irRatio
 * attribute.
 */
package com.telbenex.launcher.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.telbenex.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RatioVolleyImageViewTest {

	@Test
	public void heightFollowsWidthByTheRatio() {
		RatioVolleyImageView view = new RatioVolleyImageView(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().addAttribute(R.attr.irRatio, "3").build());
		// An exact width of 300 with ratio 3 gives 300 / 3 = 100. The unspecified height spec
		// leaves the ratio as the only source of height.
		view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertEquals(100, view.getMeasuredHeight());
	}
}
