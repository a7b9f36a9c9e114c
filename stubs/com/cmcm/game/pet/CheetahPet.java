package com.cmcm.game.pet;

import android.view.MotionEvent;

/**
 * Stand-in for the pet game engine (not served). Plain: it keeps whether the pet is on the
 * desktop and whether it runs; it draws nothing and takes no touch.
 */
public class CheetahPet {
	private static boolean enabled = true;
	private static boolean running;

	public static void setEnabled(boolean on) {
		enabled = on;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void pause() {
		running = false;
	}

	public static void resume() {
		running = true;
	}

	public static boolean handleTouch(MotionEvent event) {
		return false;
	}
}
