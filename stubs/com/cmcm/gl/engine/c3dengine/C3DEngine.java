// Plain stand-in for the maker's GL 3D engine (a renderer): it has no render thread, so posted tasks are dropped.
package com.cmcm.gl.engine.c3dengine;

public class C3DEngine {
	private static final C3DEngine INSTANCE = new C3DEngine();

	public static C3DEngine getInstance() {
		return INSTANCE;
	}

	public void postDelayed(Runnable task, long delayMs) {
	}
}
