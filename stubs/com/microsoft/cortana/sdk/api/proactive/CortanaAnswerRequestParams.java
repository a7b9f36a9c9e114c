package com.microsoft.cortana.sdk.api.proactive;

/** Stand-in for the Cortana SDK's request of one proactive answer (its answer:// uri). */
public class CortanaAnswerRequestParams {
	private final String uri;
	private final long delay;

	public CortanaAnswerRequestParams(String uri, long delay) {
		this.uri = uri;
		this.delay = delay;
	}

	public String getUri() {
		return uri;
	}
}
