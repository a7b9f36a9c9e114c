package com.microsoft.cortana.sdk.api.speech.lite;

/** Stand-in for the Cortana SDK's speech session without an answer canvas. */
public interface ILiteSpeechSession {
	void initializeAsync(ICortanaLiteSpeechListener listener);

	void startListening();

	void startTextQuery(String query);

	void shutdown();
}
