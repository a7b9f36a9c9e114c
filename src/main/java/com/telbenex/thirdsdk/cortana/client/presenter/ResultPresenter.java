/*
 * Listens to the lite speech session and turns each event into a dispatcher call. Initialization,
 * errors and session states become CortanaResult values, while recognized text and query payloads
 * are passed on unchanged. requestState lets the screen push a state through the same dispatcher,
 * and release hands cleanup to the dispatcher.
 */
package com.telbenex.thirdsdk.cortana.client.presenter;

import com.telbenex.thirdsdk.cortana.CortanaResult;
import com.telbenex.thirdsdk.cortana.tips.CortanaCallbackDispatcher;
import com.microsoft.cortana.sdk.api.client.CortanaManager;
import com.microsoft.cortana.sdk.api.speech.CortanaQueryResult;
import com.microsoft.cortana.sdk.api.speech.lite.ICortanaLiteSpeechListener;

/**
 * Turns the speech session's events into the screen's states and answers.
 */
public class ResultPresenter implements ICortanaLiteSpeechListener {
    private CortanaCallbackDispatcher dispatcher;

    public ResultPresenter(CortanaCallbackDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Sends a state through the same path as the session's own events, so the screen handles both
     * alike.
     */
    public void requestState(CortanaResult state) {
        dispatcher.dispatchResult(state);
    }

    public void release() {
        dispatcher.release();
    }

    @Override
    public void onInitialized() {
        dispatcher.dispatchResult(CortanaResult.SDKINIT_OK);
    }

    @Override
    public void onError(long errorCode) {
        // Each known error code maps to its own result; for example ERROR_NO_NETWORK becomes
        // NoNetWork, and any code not listed becomes OtherError.
        if (errorCode == CortanaManager.ERROR_NOT_INITIALIZED) {
            dispatcher.dispatchResult(CortanaResult.NOT_INIT_SDK_ERROR);
        } else if (errorCode == CortanaManager.ERROR_NO_NETWORK) {
            dispatcher.dispatchResult(CortanaResult.NoNetWork);
        } else if (errorCode == CortanaManager.ERROR_NOT_CLEAR) {
            dispatcher.dispatchResult(CortanaResult.NotClear);
        } else {
            dispatcher.dispatchResult(CortanaResult.OtherError);
        }
    }

    @Override
    public void onQueryResult(CortanaQueryResult result) {
        // Only the payload is passed on; ActivityCallbacks hands it to the screen's
        // handleResultUri.
        dispatcher.dispatchMessage(result.getPayload());
    }

    @Override
    public void onSpeechText(String text) {
        dispatcher.dispatchText(text);
    }

    @Override
    public void onStateChanged(CortanaManager.State state) {
        // Speaking maps to CORTANA_CHITCHAT, and every state other than Listening, Thinking and
        // Speaking falls to Ready.
        switch (state) {
            case Listening:
                dispatcher.dispatchResult(CortanaResult.Listening);
                break;
            case Thinking:
                dispatcher.dispatchResult(CortanaResult.Thinking);
                break;
            case Speaking:
                dispatcher.dispatchResult(CortanaResult.CORTANA_CHITCHAT);
                break;
            default:
                dispatcher.dispatchResult(CortanaResult.Ready);
                break;
        }
    }
}
