/*
 * Animates a ProgressBar up to 100, one step per tick, with ticks delivered as delayed messages on
 * a TickHandler. scheduleTick, or a direct call to advance, starts the loop. Each advance raises
 * progress by 1 and schedules the next tick 10 ms later. Once the bar reads 100, ticking stops and
 * the callback gets true. release removes pending messages and drops the handler and bar, after
 * which scheduleTick and advance do nothing.
 */
package com.telbenex.launcher.ads;

import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

public class ProgressAnimator {
    private TickHandler handler;
    public int progress = 0;
    private ProgressBar progressBar;

    private ResultCallback<Boolean> callback;

    private static final int MSG_PROGRESS = 101;

    /**
     * Holds its owner weakly, so a queued message does not keep the animator alive; once the owner
     * is collected, the message is ignored.
     */
    private static class TickHandler extends Handler {
        WeakReference<ProgressAnimator> owner;

        TickHandler(ProgressAnimator owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    ProgressAnimator mgr = owner.get();
                    if(null != mgr) {
                        mgr.advance();
                    }
                    break;
            }
        }
    }

    /**
     * callback invoked when the progress reaches 100
     */
    public interface ResultCallback<T> {
        void onResult(T arg);
    }

    public ProgressAnimator(ProgressBar progressBar) {
        // Handler's no-arg constructor binds to the current thread's Looper, so the animator must
        // be created on a thread that has one; ticks run on that thread.
        handler = new TickHandler(this);
        this.progressBar = progressBar;
        this.progressBar.setMax(100);
    }

    public void setCallback(ResultCallback<Boolean> callback) {
        this.callback = callback;
    }

    private void notifyCallback(boolean success){
        if (null != callback) {
            callback.onResult(success);
        }
    }

    public void advance() {
        if (progressBar == null) return;
        // The stop test reads the bar, not the progress field. Starting from 0, it takes 100 ticks
        // to reach 100, and the 101st tick, about 1 s in, fires the callback.
        if (progressBar.getProgress() == 100) {
            // progress has reached 100, finish loading
            cancelTick();
            notifyCallback(true);
        } else {
            progress++;
            progressBar.setProgress(progress);
            scheduleTick(10);
        }
    }

    public void scheduleTick(long delay) {
        if (null != handler) {
            handler.sendEmptyMessageDelayed(MSG_PROGRESS, delay);
        }
    }

    public void cancelTick(){
        if (null != handler) {
            handler.removeMessages(MSG_PROGRESS);
        }
    }

    /**
     * After release, scheduleTick returns without posting and advance returns at once because the
     * handler and bar are null; progress resets to 0.
     */
    public void release(){
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (null != progressBar) {
            progressBar = null;
        }
        if (0 != progress) {
            progress = 0;
        }
    }
}
