// Plain stand-in for the maker's GL engine interpolators: both are linear.
package com.cmcm.gl.engine.c3dengine.animation;

import android.animation.TimeInterpolator;

public class Interpolators {
	public static final TimeInterpolator SMOOTH = t -> t;
	public static final TimeInterpolator SWING = t -> t;
}
