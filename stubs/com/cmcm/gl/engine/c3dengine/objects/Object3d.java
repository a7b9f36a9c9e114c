// Plain stand-in for the maker's GL engine 3D object (a renderer): holds its vectors, visibility
// and touch listener, the other called members do nothing.
package com.cmcm.gl.engine.c3dengine.objects;

import com.cmcm.gl.engine.c3dengine.event.MouseEventAdapter;
import com.cmcm.gl.engine.c3dengine.vos.Number3d;
import com.cmcm.gl.engine.texture.BitmapTexture;

public class Object3d {
	private final Number3d position = new Number3d();
	private final Number3d rotation = new Number3d();
	private final Number3d scale = new Number3d();
	private boolean visible = true;
	private MouseEventAdapter mouseEventListener;

	public Number3d position() {
		return position;
	}

	public Number3d rotation() {
		return rotation;
	}

	public Number3d scale() {
		return scale;
	}

	public void visible(boolean visible) {
		this.visible = visible;
	}

	public boolean visible() {
		return visible;
	}

	public void alpha(int alpha) {
	}

	public void texture(BitmapTexture texture) {
	}

	public void cleanTexture() {
	}

	public void calAABB() {
	}

	public void doubleSidedClickEnabled(boolean enabled) {
	}

	public void setMouseEventListener(MouseEventAdapter listener) {
		this.mouseEventListener = listener;
	}
}
