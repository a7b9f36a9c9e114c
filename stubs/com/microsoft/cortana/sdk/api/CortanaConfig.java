package com.microsoft.cortana.sdk.api;

/**
 * Stand-in for the Cortana SDK's start-up settings: the assistant's language and the partner key.
 */
public class CortanaConfig {
	public enum CortanaLanguage { EN_US, EN_GB, EN_AU, EN_CA, EN_IN }

	private final CortanaLanguage language;
	private final String partnerKey;

	public CortanaConfig(CortanaLanguage language, String partnerKey) {
		this.language = language;
		this.partnerKey = partnerKey;
	}

	public CortanaLanguage getLanguage() {
		return language;
	}
}
