// Plain stand-in for the maker's GL engine group of 3D objects (a renderer): holds its children.
package com.cmcm.gl.engine.c3dengine.objects;

import java.util.ArrayList;
import java.util.List;

public class ObjectGroup extends Object3d {
	private final List<Object3d> children = new ArrayList<Object3d>();

	public void addChild(Object3d child) {
		children.add(child);
	}

	public void removeChild(Object3d child) {
		children.remove(child);
	}

	public int numChildren() {
		return children.size();
	}

	public Object3d getChildAt(int index) {
		return children.get(index);
	}
}
