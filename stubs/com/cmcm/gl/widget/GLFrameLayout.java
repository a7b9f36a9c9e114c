// Plain stand-in for the maker's GL view engine frame layout (a renderer): the called members do nothing.
package com.cmcm.gl.widget;

import android.content.Context;

import com.cmcm.gl.view.GLView;

public class GLFrameLayout extends GLView {
	public static class LayoutParams {
		public int leftMargin;
		public int topMargin;
		public int bottomMargin;
		public int gravity;

		public LayoutParams(int width, int height) {
		}
	}

	public GLFrameLayout(Context context) {
		super(context);
	}

	public void addView(GLView child, LayoutParams params) {
	}
}
