// Plain stand-in for the maker's GL view engine base view (a renderer): it draws nothing; a view
// keeps its context and id so that findViewById finds it, and its tag, visibility and translation.
package com.cmcm.gl.view;

import android.content.Context;
import android.view.MotionEvent;

public class GLView {
	public static final int VISIBLE = 0;
	public static final int INVISIBLE = 4;
	public static final int GONE = 8;

	private final Context mContext;
	private int mId = -1;
	private Object tag;
	private int visibility = VISIBLE;
	private float translationX;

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
		this.visibility = visibility;
	}

	public int getVisibility() {
		return visibility;
	}

	public void setAlpha(float alpha) {
	}

	public void setTranslationX(float translationX) {
		this.translationX = translationX;
	}

	public float getTranslationX() {
		return translationX;
	}

	public void setBackgroundColor(int color) {
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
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
