// Plain stand-in for the maker's GL view engine frame layout (a renderer): it keeps its children, so that
// findViewById finds them, and draws nothing.
package com.cmcm.gl.widget;

import android.content.Context;

import com.cmcm.gl.view.GLView;

import java.util.ArrayList;
import java.util.List;

public class GLFrameLayout extends GLView {
	public static class LayoutParams {
		public int leftMargin;
		public int topMargin;
		public int bottomMargin;
		public int gravity;

		public LayoutParams(int width, int height) {
		}
	}

	private final List<GLView> mChildren = new ArrayList<GLView>();

	public GLFrameLayout(Context context) {
		super(context);
	}

	public void addView(GLView child, LayoutParams params) {
		mChildren.add(child);
	}

	public void addView(GLView child) {
		mChildren.add(child);
	}

	public void removeAllViews() {
		mChildren.clear();
	}

	@Override
	public GLView findViewById(int id) {
		GLView found = super.findViewById(id);
		for (int i = 0; found == null && i < mChildren.size(); i++) {
			found = mChildren.get(i).findViewById(id);
		}
		return found;
	}
}
