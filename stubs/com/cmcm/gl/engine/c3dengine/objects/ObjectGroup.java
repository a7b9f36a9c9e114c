// Plain stand-in for the maker's GL engine group of 3D objects (a renderer): holds no children.
package com.cmcm.gl.engine.c3dengine.objects;

public class ObjectGroup extends Object3d {
	public void addChild(Object3d child) {
	}

	public int numChildren() {
		return 0;
	}

	public Object3d getChildAt(int index) {
		return null;
	}
}
