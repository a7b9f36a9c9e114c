// Plain stand-in for the maker's GL 3D engine (a renderer): posted tasks run on the main thread.
package com.cmcm.gl.engine.c3dengine;

import android.os.Handler;
import android.os.Looper;

public class C3DEngine {
	private static final C3DEngine INSTANCE = new C3DEngine();

	public static C3DEngine getInstance() {
		return INSTANCE;
	}

	public void postDelayed(Runnable task, long delayMs) {
		new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
	}
}
