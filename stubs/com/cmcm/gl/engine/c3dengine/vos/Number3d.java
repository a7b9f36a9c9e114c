// Plain stand-in for the maker's GL engine 3D vector (position, rotation or scale of an Object3d).
package com.cmcm.gl.engine.c3dengine.vos;

public class Number3d {
	public float x;
	public float y;
	public float z;

	public void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
