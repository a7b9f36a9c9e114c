// Plain stand-in for the maker's GL view engine text view (a renderer): the called members do nothing.
package com.cmcm.gl.widget;

import android.content.Context;
import android.graphics.Typeface;

import com.cmcm.gl.view.GLView;

public class GLTextView extends GLView {
	public GLTextView(Context context) {
		super(context);
	}

	public void setMaxWidth(int maxWidth) {
	}

	public void setTypeface(Typeface typeface) {
	}
}
