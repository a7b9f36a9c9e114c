package com.microsoft.cortana.sdk.api.morenews;

/** Stand-in for the Cortana SDK's news-list listener. */
public interface ICortanaMoreNewsListener {
	void onResult(CortanaMoreNewsResult result);

	void onError(long errorCode);
}
