/*
 * A LinearLayout whose outline is a rounded rectangle the size of the view, with clipping to that
 * outline turned on so children are cut at the corners.
 */
package com.telbenex.launcher.customui;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

/** A LinearLayout clipped to a rectangle with rounded corners (4dp). */
public class RoundLinearLayout extends LinearLayout {

	public RoundLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The 4dp radius in pixels, 8 on a density-2 screen; getOutline reads the width and height
		// on each call, so the corners follow size changes.
		final float radius = 4 * context.getResources().getDisplayMetrics().density;
		setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View view, Outline outline) {
				outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
			}
		});
		setClipToOutline(true);
	}
}
