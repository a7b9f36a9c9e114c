package com.microsoft.cortana.sdk.api.morenews;

/** Stand-in for the Cortana SDK's news-list client. */
public interface ICortanaMoreNewsClient {
	void requestMoreNewsAsync(int count, boolean refresh, ICortanaMoreNewsListener listener);
}
