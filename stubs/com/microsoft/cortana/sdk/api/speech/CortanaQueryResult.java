package com.microsoft.cortana.sdk.api.speech;

/** Stand-in for the Cortana SDK's answer to a query: its JSON payload. */
public class CortanaQueryResult {
	private final String payload;

	public CortanaQueryResult(String payload) {
		this.payload = payload;
	}

	public String getPayload() {
		return payload;
	}
}
