// Plain stand-in for the maker's GL engine touch listener of a 3D object (a renderer): the object keeps it, no engine here delivers taps.
package com.cmcm.gl.engine.c3dengine.event;

import android.view.MotionEvent;

import com.cmcm.gl.engine.c3dengine.objects.Object3d;

public class MouseEventAdapter {
	public MouseEventAdapter(Object3d target) {
	}

	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}
}
