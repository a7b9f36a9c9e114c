// Plain stand-in for the maker's GL engine model loader (a renderer): gives an empty object.
package com.cmcm.gl.engine.c3dengine.loader;

import android.content.Context;

import com.cmcm.gl.engine.c3dengine.objects.Object3d;

public class ModelLoader {
	public static Object3d load(Context context, int rawResId) {
		return new Object3d();
	}
}
