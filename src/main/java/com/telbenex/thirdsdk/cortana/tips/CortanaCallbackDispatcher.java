/*
 * Wraps one CortanaCallback and delivers result, text, suggestion, message and hint events to it
 * on the main thread. An event runs at once when the caller is already on the main thread;
 * otherwise it is posted through a main-looper Handler. Each delivery reads the listener when it
 * runs, not when it is queued, so once release has cleared the listener and removed pending posts,
 * no further event reaches it.
 */
package com.telbenex.thirdsdk.cortana.tips;

import android.os.Handler;
import android.os.Looper;

import com.telbenex.thirdsdk.cortana.CortanaResult;
import com.telbenex.thirdsdk.cortana.client.CortanaCallback;
import com.microsoft.cortana.sdk.api.speech.CortanaSuggestion;

// Forwards callback events to the listener on the main thread.
public class CortanaCallbackDispatcher {

    private CortanaCallback listener;
    private Handler handler;

    public CortanaCallbackDispatcher(CortanaCallback cb){
        listener = cb;
        // The Handler is bound to the main looper whatever thread builds the dispatcher.
        handler = new Handler(Looper.getMainLooper());
    }

    public void dispatchResult(final CortanaResult result) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The listener is fetched inside run, as in every dispatch method here, so a
                // release between posting and running drops the event.
                CortanaCallback callback = getListener();
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }
    public void dispatchText(final String text) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                CortanaCallback callback = getListener();
                if (callback != null) {
                    callback.onText(text);
                }
            }
        });
    }
    public void dispatchSuggestion(final CortanaSuggestion data) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                CortanaCallback callback = getListener();
                if (callback != null) {
                    callback.onSuggestion(data);
                }
            }
        });
    }

    public void dispatchMessage(final String message) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                CortanaCallback callback = getListener();
                if (callback != null) {
                    callback.onMessage(message);
                }
            }
        });
    }

    public void dispatchHint(final String message) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                CortanaCallback callback = getListener();
                if (callback != null) {
                    callback.onHint(message);
                }
            }
        });
    }

    private void runOnMainThread(Runnable r) {
        if (r != null) {
            // Comparing loopers detects the main thread; there the event is delivered
            // synchronously, while posts from other threads run later in the order they were
            // posted.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                r.run();
            } else {
                if (handler != null) {
                    handler.post(r);
                }
            }
        }
    }

    public CortanaCallback getListener(){
        return listener;
    }

    public void release(){
        // A null token removes every queued callback and message, so pending events are dropped
        // before the listener is told and cleared.
        handler.removeCallbacksAndMessages(null);

        if(listener != null){
            // onRelease runs on whatever thread calls release, not through the handler.
            listener.onRelease();
        }

        listener = null;
    }
}
