package com.microsoft.cortana.sdk.api.answer;

/** Stand-in for the Cortana SDK's proactive answer, the base of each kind. */
public class CortanaAnswer {
	private final long cacheTime = System.currentTimeMillis();

	public long getCacheTime() {
		return cacheTime;
	}
}
