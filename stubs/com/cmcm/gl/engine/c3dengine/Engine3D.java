// Plain stand-in for the maker's GL 3D engine (a renderer): it has no render thread, so posted tasks are dropped.
package com.cmcm.gl.engine.c3dengine;

public class Engine3D {
	private static final Engine3D INSTANCE = new Engine3D();

	public static Engine3D getInstance() {
		return INSTANCE;
	}

	public void post(Runnable task) {
	}
}
