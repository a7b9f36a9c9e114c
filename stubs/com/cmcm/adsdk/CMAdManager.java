// Stand-in for the cmcm ad SDK's entry point (no ad SDK or ad server runs here). It logs page
// views and holds the stand-in's one switch: a non-zero load-fail code makes every cmcm load fail
// with that code instead of answering with an ad.
package com.cmcm.adsdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class CMAdManager {
	private static volatile int sLoadFailCode;
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void reportPV(int placementId) {
		Log.i("CMAdManager", "pv " + placementId);
	}

	public static void setLoadFailCode(int code) {
		sLoadFailCode = code;
	}

	public static int getLoadFailCode() {
		return sLoadFailCode;
	}

	/** SDK answers come on the main looper, after the call that asked for them. */
	public static void answer(Runnable answer) {
		MAIN.post(answer);
	}
}
