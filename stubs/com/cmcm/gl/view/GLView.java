// Plain stand-in for the maker's GL view engine base view (a renderer): the called members do nothing,
// except that a view keeps its context and id so that findViewById finds it.
package com.cmcm.gl.view;

import android.content.Context;
import android.view.MotionEvent;

public class GLView {
	public static final int VISIBLE = 0;
	public static final int INVISIBLE = 4;
	public static final int GONE = 8;

	private final Context mContext;
	private int mId = -1;

	public interface OnTouchListener {
		boolean onTouch(GLView view, MotionEvent event);
	}

	public GLView(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void setId(int id) {
		mId = id;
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

	/** This view when it has the id, else null; groups also search their children. */
	public GLView findViewById(int id) {
		return id == mId ? this : null;
	}

	public void measure(int widthMeasureSpec, int heightMeasureSpec) {
	}
}
