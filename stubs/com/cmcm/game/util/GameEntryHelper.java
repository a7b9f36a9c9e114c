package com.cmcm.game.util;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the game engine's entry (not served). Plain: entering logs and starts nothing.
 */
public class GameEntryHelper {

	public static void enter(Context context) {
		Log.i("GameEntryHelper", "enter");
	}
}
