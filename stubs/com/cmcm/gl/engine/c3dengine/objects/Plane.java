// Plain stand-in for the maker's GL engine flat rectangle object (a renderer).
package com.cmcm.gl.engine.c3dengine.objects;

public class Plane extends Object3d {
	public Plane(float width, float height) {
	}

	public Plane(float width, float height, boolean flag) {
	}
}
