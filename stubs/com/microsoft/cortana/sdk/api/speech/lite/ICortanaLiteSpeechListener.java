package com.microsoft.cortana.sdk.api.speech.lite;

import com.microsoft.cortana.sdk.api.client.CortanaManager;
import com.microsoft.cortana.sdk.api.speech.CortanaQueryResult;

/** Stand-in for the Cortana SDK's speech-session listener (both session kinds use it). */
public interface ICortanaLiteSpeechListener {
	void onError(long errorCode);

	void onQueryResult(CortanaQueryResult result);

	void onSpeechText(String text);

	void onStateChanged(CortanaManager.State state);

	/** The session's initializeAsync is done. */
	default void onInitialized() {
	}
}
