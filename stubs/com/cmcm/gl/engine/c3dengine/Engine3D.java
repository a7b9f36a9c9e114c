// Plain stand-in for the maker's GL 3D engine (a renderer): posted tasks run on the main thread.
package com.cmcm.gl.engine.c3dengine;

import android.os.Handler;
import android.os.Looper;

public class Engine3D {
	private static final Engine3D INSTANCE = new Engine3D();

	public static Engine3D getInstance() {
		return INSTANCE;
	}

	public void post(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}
}
