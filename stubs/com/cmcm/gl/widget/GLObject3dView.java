// Plain stand-in for the maker's GL view engine view that shows a 3D object (a renderer): it keeps
// its object and draws nothing.
package com.cmcm.gl.widget;

import android.content.Context;

import com.cmcm.gl.engine.c3dengine.objects.Object3d;
import com.cmcm.gl.view.GLView;

public class GLObject3dView extends GLView {
	public GLObject3dView(Context context) {
		super(context);
	}

	private Object3d content;

	public void setContentObject3d(Object3d content) {
		this.content = content;
	}

	public Object3d getContentObject3d() {
		return content;
	}
}
