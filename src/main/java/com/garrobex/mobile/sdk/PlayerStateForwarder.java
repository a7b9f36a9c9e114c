/*
 * Main-thread observer that posts every player state to the JsWorker as code 2 until a state
 * reports the session completed. It then posts shutdown code 0 and ignores all later states.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.model.properties.Properties;

@MainThread
final class PlayerStateForwarder implements PlayerStateObserver {

    @NonNull
    private final JsWorker worker;
    private boolean completed;

    PlayerStateForwarder(@NonNull JsWorker worker) {
        this.worker = worker;
    }

    @Override
    public final void onPlayerStateChanged(@NonNull Properties newState) {
        if (completed) {
            return;
        }
        // The completing state is queued before the shutdown, so the looper processes it before
        // quitting.
        worker.handler.sendMessage(worker.handler.obtainMessage(2, newState));
        if (newState.isSessionCompleted) {
            completed = true;
            worker.handler.sendEmptyMessage(0);
        }
    }
}
