package com.telbenex.launcher.search.view;

import android.content.Context;

import com.cmcm.gl.view.GLView;

/** The home screen's search bar; it stays hidden while the splash covers the screen. */
public class GLSearchBar extends GLView {
	public GLSearchBar(Context context) {
		super(context);
		setVisibility(INVISIBLE);
	}

	public void onSplashDetached() {
		setVisibility(VISIBLE);
	}
}
