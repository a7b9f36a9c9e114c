package com.telbenex.launcher.cmbase;

import android.graphics.Color;

/** Colours the theme's widgets draw with. */
public class ThemeColors {
	/** Text on the widgets' dark backgrounds. */
	public static final int TEXT_COLOR = Color.WHITE;
}
