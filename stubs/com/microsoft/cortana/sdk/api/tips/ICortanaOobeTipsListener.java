package com.microsoft.cortana.sdk.api.tips;

/** Stand-in for the Cortana SDK's listener of an intro demo. */
public interface ICortanaOobeTipsListener {
	void onComplete();
}
