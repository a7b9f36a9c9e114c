/*
 * Returns a Volley RequestQueue obtained through the caller's application context rather than the
 * context passed in.
 */
package com.telbenex.business.sdk.wrapper;

import android.content.Context;

import com.android.volley.RequestQueue;

/** The app's one Volley queue. */
public class RequestQueues {

	public static RequestQueue getRequestQueue(Context context) {
		return com.android.volley.extra.u1427u2071.ˆˎ(context.getApplicationContext()).ʻˑ();
	}
}
