/*
 * Adapts CortanaCallback to a CortanaListener held through a weak reference. Each callback
 * forwards to one listener method: onResult to onStateChange, onText to onTranscript, onMessage to
 * handleResultUri and onHint to showHeaderText. When the listener has been collected, or after
 * onRelease, every call is dropped without effect.
 */
package com.telbenex.thirdsdk.cortana.client.presenter;

import com.telbenex.thirdsdk.cortana.CortanaResult;
import com.telbenex.thirdsdk.cortana.client.CortanaCallback;
import com.telbenex.thirdsdk.cortana.client.CortanaListener;
import com.microsoft.cortana.sdk.api.speech.CortanaSuggestion;

import java.lang.ref.WeakReference;

/**
 * Hands the dispatcher's callbacks to the screen, which it holds weakly.
 */
public class ActivityCallbacks implements CortanaCallback {
    /**
     * Held weakly, so a dispatcher that keeps this object does not keep the screen alive;
     * onRelease sets it to null.
     */
    private WeakReference<CortanaListener> listenerRef;

    public ActivityCallbacks(CortanaListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    /**
     * Returns null both after onRelease and once the listener has been collected, so every
     * forwarding method checks for null first.
     */
    private CortanaListener getListener() {
        return listenerRef != null ? listenerRef.get() : null;
    }

    @Override
    public void onResult(CortanaResult result) {
        CortanaListener listener = getListener();
        if (listener != null) {
            listener.onStateChange(result);
        }
    }

    @Override
    public void onText(String text) {
        CortanaListener listener = getListener();
        if (listener != null) {
            listener.onTranscript(text);
        }
    }

    @Override
    public void onSuggestion(CortanaSuggestion suggestion) {
        CortanaListener listener = getListener();
        if (listener != null) {
            listener.onSuggestion(suggestion);
        }
    }

    @Override
    public void onMessage(String message) {
        CortanaListener listener = getListener();
        if (listener != null) {
            listener.handleResultUri(message);
        }
    }

    @Override
    public void onHint(String hint) {
        CortanaListener listener = getListener();
        if (listener != null) {
            listener.showHeaderText(hint);
        }
    }

    @Override
    public void onRelease() {
        // This cannot be undone; a screen that needs callbacks again needs a new
        // ActivityCallbacks.
        listenerRef = null;
    }
}
