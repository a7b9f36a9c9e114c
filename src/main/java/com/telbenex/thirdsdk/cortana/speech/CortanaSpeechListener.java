/*
 * Logs each Cortana lite speech callback (errors, query payloads, recognized text and state
 * changes) at error level under one tag, and takes no other action.
 */
package com.telbenex.thirdsdk.cortana.speech;

import android.util.Log;

import com.telbenex.thirdsdk.cortana.ui.CortanaLoginActivity;
import com.microsoft.cortana.sdk.api.client.CortanaManager;
import com.microsoft.cortana.sdk.api.speech.CortanaQueryResult;
import com.microsoft.cortana.sdk.api.speech.lite.ICortanaLiteSpeechListener;

import java.lang.ref.SoftReference;

public class CortanaSpeechListener implements ICortanaLiteSpeechListener {

    /**
     * A SoftReference lets the activity be reclaimed under memory pressure while this listener
     * lives, so get() may return null.
     */
    private SoftReference<CortanaLoginActivity> activityRef;

    public CortanaSpeechListener(CortanaLoginActivity activity) {
        activityRef = new SoftReference<>(activity);
    }

    @Override
    public void onError(long l) {
        Log.e("ssqsqsq","onError:" + l);
    }

    @Override
    public void onQueryResult(CortanaQueryResult cortanaQueryResult) {
        // getPayload is called without a null check, so the SDK must deliver a non-null result.
        Log.e("ssqsqsq","onQueryResult:" + cortanaQueryResult.getPayload());
    }

    @Override
    public void onSpeechText(String s) {
        Log.e("ssqsqsq","onSpeechText:" + s);
    }

    @Override
    public void onStateChanged(CortanaManager.State state) {
        Log.e("ssqsqsq","state:" + state.name());
    }
}
