// Plain stand-in for the maker's GL engine animation runner (a renderer): an animation ends at
// once, calling onStart, onUpdate(1) and onEnd.
package com.cmcm.gl.engine.c3dengine.animation;

import com.cmcm.gl.engine.c3dengine.objects.Object3d;

public class AnimationManager {
	public static void start(Object3d target, int durationMs, Animation3D animation) {
		animation.onStart();
		animation.onUpdate(1f);
		animation.onEnd();
	}

	public static void cancel(Object3d target) {
	}
}
