/*
 * The screen's side of the callbacks; ActivityCallbacks maps each callback onto one of these, for
 * example onMessage to handleResultUri.
 */
package com.telbenex.thirdsdk.cortana.client;

import com.telbenex.thirdsdk.cortana.CortanaResult;
import com.microsoft.cortana.sdk.api.speech.CortanaSuggestion;

public interface CortanaListener {
    void onStateChange(CortanaResult result);

    void showHeaderText(String text);

    void onTranscript(String text);

    void onSuggestion(CortanaSuggestion suggestion);

    void handleResultUri(String json);
}
