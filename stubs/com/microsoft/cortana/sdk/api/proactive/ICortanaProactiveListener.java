package com.microsoft.cortana.sdk.api.proactive;

/** Stand-in for the Cortana SDK's proactive answer listener. */
public interface ICortanaProactiveListener {
	void onAnswerResult(CortanaProactiveResult result);

	void onError(long errorCode);
}
