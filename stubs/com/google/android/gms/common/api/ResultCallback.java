// Stand-in for Google Play services (not served here): hears a pending call's result.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
	void onResult(R result);
}
