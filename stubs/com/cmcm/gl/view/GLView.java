// Plain stand-in for the maker's GL view engine base view (a renderer): the called members do nothing.
package com.cmcm.gl.view;

import android.content.Context;
import android.view.MotionEvent;

public class GLView {
	public static final int GONE = 8;

	public interface OnTouchListener {
		boolean onTouch(GLView view, MotionEvent event);
	}

	public GLView(Context context) {
	}

	public void setVisibility(int visibility) {
	}

	public void setAlpha(float alpha) {
	}

	public void setTranslationX(float translationX) {
	}

	public void setBackgroundColor(int color) {
	}

	public void setTag(Object tag) {
	}

	public Object getTag() {
		return null;
	}

	public void setOnTouchListener(OnTouchListener listener) {
	}

	public GLView findViewById(int id) {
		return null;
	}

	public void measure(int widthMeasureSpec, int heightMeasureSpec) {
	}
}
