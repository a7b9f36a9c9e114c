package com.telbenex.launcher.font;

import android.graphics.Typeface;

/** The launcher's typeface for its own texts. */
public class FontManager {
	private static final FontManager sInstance = new FontManager();

	public static FontManager getInstance() {
		return sInstance;
	}

	public Typeface getTypeface() {
		return Typeface.DEFAULT;
	}
}
