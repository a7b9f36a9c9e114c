// Plain stand-in for the maker's GL view engine image view (a renderer): the called members do nothing.
package com.cmcm.gl.widget;

import android.content.Context;
import android.graphics.Bitmap;

import com.cmcm.gl.view.GLView;

public class GLImageView extends GLView {
	public GLImageView(Context context) {
		super(context);
	}

	public void setImageBitmap(Bitmap bitmap) {
	}
}
