package com.microsoft.cortana.sdk.api.auth;

/** Stand-in for the Cortana SDK's sign-in listener. */
public interface ICortanaAuthListener {
	void onCompleted(CortanaAuthResult result);

	void onCancelled();

	void onError(long errorCode);
}
