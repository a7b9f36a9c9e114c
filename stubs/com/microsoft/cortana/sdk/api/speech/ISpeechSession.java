package com.microsoft.cortana.sdk.api.speech;

import android.app.Activity;
import android.content.Context;

import com.microsoft.cortana.sdk.api.speech.lite.ICortanaLiteSpeechListener;

/** Stand-in for the Cortana SDK's full speech session, which shows its answers in a container view. */
public interface ISpeechSession {
	void setResultContainer(Activity activity, int viewId);

	void initializeAsync(Context context, ICortanaLiteSpeechListener listener);

	void startListening();

	void stopListening();

	void startTextQuery(String query, boolean speak);

	void stopSpeaking();

	void cancelQuery();

	void shutdown(boolean release);
}
