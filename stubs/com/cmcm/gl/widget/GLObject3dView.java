// Plain stand-in for the maker's GL view engine view that shows a 3D object (a renderer): the called members do nothing.
package com.cmcm.gl.widget;

import android.content.Context;

import com.cmcm.gl.engine.c3dengine.objects.Object3d;
import com.cmcm.gl.view.GLView;

public class GLObject3dView extends GLView {
	public GLObject3dView(Context context) {
		super(context);
	}

	public void setContentObject3d(Object3d content) {
	}
}
