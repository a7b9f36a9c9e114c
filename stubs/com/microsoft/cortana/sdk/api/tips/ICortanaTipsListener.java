package com.microsoft.cortana.sdk.api.tips;

/** Stand-in for the Cortana SDK's tips listener. */
public interface ICortanaTipsListener {
	void onResult(CortanaTip tip);

	void onError(long errorCode);
}
