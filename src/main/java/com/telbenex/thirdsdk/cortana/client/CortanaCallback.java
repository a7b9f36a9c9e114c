/*
 * Callbacks through which session states, transcripts, suggestions, answer payloads and hints
 * reach the screen; onRelease ends delivery.
 */
package com.telbenex.thirdsdk.cortana.client;

import com.telbenex.thirdsdk.cortana.CortanaResult;
import com.microsoft.cortana.sdk.api.speech.CortanaSuggestion;

public interface CortanaCallback {
    void onResult(CortanaResult result);

    void onText(String text);

    void onSuggestion(CortanaSuggestion suggestion);

    void onMessage(String message);

    void onHint(String hint);

    void onRelease();
}
