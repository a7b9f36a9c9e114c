// Plain stand-in for the maker's GL engine 3D animation (a renderer): nothing runs it, so no callback fires.
package com.cmcm.gl.engine.c3dengine.animation;

import android.animation.TimeInterpolator;

public class Animation3D {
	public void onStart() {
	}

	public void onUpdate(float progress) {
	}

	public void onEnd() {
	}

	public void setInterpolator(TimeInterpolator interpolator) {
	}

	public void setDelay(int delayMs) {
	}

	public void positionYTo(float y) {
	}

	public void rotationYTo(float degrees) {
	}

	public void rotationZTo(float degrees) {
	}

	public void scaleXTo(float scale) {
	}

	public void scaleYTo(float scale) {
	}

	public void scaleZTo(float scale) {
	}

	public void alphaTo(int alpha) {
	}
}
