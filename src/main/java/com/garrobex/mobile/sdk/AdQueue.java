/*
 * Turns batches of ad results from an AdLoader into a single outcome: either one ready ad or an
 * empty-queue signal. The loader's onAdsLoaded appends batches to pendingBatches, and advance then
 * asks the loader for every result of the first non-empty batch. Later loader callbacks re-rank
 * that head batch and either wait, drop it and move on, or call finish. finish reports to the
 * Listener and calls stop, which sets stopped and stops the loader. Every method is expected to
 * run on the same thread, because the batch list and both flags are shared without locking.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class AdQueue<Ad, Source> {

    public interface Listener<Ad, Source> {
        void onQueueEmpty();
        void onAdReady(@NonNull Ad ad);

        void onLoadStarted();
        void onLoadFinished();

        void onAdSelected(@NonNull AdResult<Ad, Source> loadResult);
        void onAdProgress(@NonNull AdResult<Ad, Source> loadResult);

        void onTrackingEvent(@Nullable String transactionId, @Nullable String slot);
    }

    /**
     * The status of one AdResult. An IN_PROGRESS state maps to PROGRESS. Any other state maps to
     * SUCCESS when an ad is set and to FAILURE otherwise.
     */
    enum Status { PROGRESS, SUCCESS, FAILURE }

    @NonNull public final AdLoader<Ad, Source> loader;
    /**
     * Batches in arrival order. Only the head batch is ever requested or examined, and it stays at
     * the head until a -2 ranking removes it.
     */
    @NonNull final LinkedList<List<AdResult<Ad, Source>>> pendingBatches = new LinkedList<>();
    @NonNull final Listener<Ad, Source> listener;

    /**
     * While true, an unfinished result ends the search, so a success later in the batch must wait
     * for earlier entries. The loader's onQueueEmpty clears this flag for the rest of the queue's
     * life.
     */
    boolean stopOnProgress = true;
    /**
     * Set by stop. It keeps onAdSelected from choosing or advancing again after a final outcome
     * has been reported.
     */
    boolean stopped = false;

    /**
     * Registers the bridge right away, so the loader's callbacks take effect from the first
     * onAdsLoaded. Each callback is forwarded under a different listener name: loader onAdSelected
     * goes to onAdProgress, onAdFailed goes to onAdSelected, and onLoadStarted goes to
     * onLoadFinished followed by finish(null).
     */
    public AdQueue(@NonNull AdLoader<Ad, Source> loader, @NonNull final Listener<Ad, Source> listener) {
        this.listener = listener;
        this.loader = loader;

        this.loader.addListener(new AdLoader.LoaderListener<Ad, Source>() {
            @Override
            public final void onQueueEmpty() {
                listener.onLoadStarted();

                // The flag is cleared before ranking, so this call can already pick a success that
                // sits behind a pending entry. For example, [PROGRESS, SUCCESS] gives index 1
                // here.
                stopOnProgress = false;
                List<AdResult<Ad, Source>> batch = pendingBatches.peek();

                ArrayList<Status> statuses = new ArrayList<>(batch.size());
                for (AdResult<Ad, Source> result : batch) {
                    statuses.add(result.state == AdResult.State.IN_PROGRESS
                                 ? Status.PROGRESS
                                 : result.ad != null
                                   ? Status.SUCCESS
                                   : Status.FAILURE);
                }

                // -1 means keep waiting, -2 means nothing in the batch can succeed, and any other
                // value is the index of the first success.
                final int index = AdQueue.findSuccessIndex(statuses, stopOnProgress);

                switch (index) {

                    // wait for tasks to complete
                    case -1:
                        break;

                    // abort and remove queued batch
                    case -2:
                        pendingBatches.remove();
                        advance();
                        break;

                    default:
                        // finish does not remove the batch. It reports the ad and stops the loader
                        // instead.
                        finish(batch.get(index));
                }
            }

            @Override
            public final void onAdSelected(@NonNull AdResult<Ad, Source> result) {
                listener.onAdProgress(result);

                // After finish, results still arriving are reported as progress but no longer
                // change the outcome.
                if (!stopped) {
                    List<AdResult<Ad, Source>> batch = pendingBatches.peek();

                    ArrayList<Status> statuses = new ArrayList<>(batch.size());
                    for (AdResult<Ad, Source> r : batch) {
                        statuses.add(r.state == AdResult.State.IN_PROGRESS
                                     ? Status.PROGRESS
                                     : r.ad != null
                                       ? Status.SUCCESS
                                       : Status.FAILURE);
                    }

                    final int index = AdQueue.findSuccessIndex(statuses, stopOnProgress);

                    switch (index) {
                        // wait for tasks to complete
                        case -1:
                            break;

                        // abort and remove queued batch
                        case -2:
                            pendingBatches.remove();
                            advance();
                            break;

                        default:
                            finish(batch.get(index));
                    }
                }
            }

            @Override
            public final void onAdsLoaded(@Nullable List<List<AdResult<Ad, Source>>> adSlots, @Nullable String transactionId, @Nullable String slot) {
                // A tracking event is sent only when both values are present.
                if (transactionId != null && slot != null) {
                    listener.onTrackingEvent(transactionId, slot);
                }

                if(adSlots != null) {
                    pendingBatches.addAll(adSlots);
                }

                // The loader is cleared before advance sends requests for the new head batch.
                loader.clear();
                advance();
            }

            @Override
            public final void onLoadStarted() {
                // Ends the queue with an empty result as soon as the loader reports that loading
                // started.
                listener.onLoadFinished();
                finish(null);
            }

            @Override
            public final void onAdFailed(@NonNull AdResult<Ad, Source> result) {
                listener.onAdSelected(result);
            }
        });
    }

    public final void stop() {
        stopped = true;
        loader.stop();
    }

    /**
     * A result whose ad is null counts as empty, the same as passing null. Both paths end in stop.
     */
    final void finish(@Nullable AdResult<Ad, Source> result) {
        if (result != null && result.ad != null) {
            listener.onAdReady(result.ad);
        } else {
            listener.onQueueEmpty();
        }

        stop();
    }

    /**
     * Empty batches are discarded until a non-empty one is found, and each of its results is
     * requested. The batch itself stays queued so the callbacks can rank it. If no batch remains,
     * the queue finishes empty.
     */
    final void advance() {
        while (!pendingBatches.isEmpty()) {
            List<AdResult<Ad, Source>> queue = pendingBatches.peek();

            if (queue.isEmpty()) {
                pendingBatches.remove();

            } else {
                for (AdResult<Ad, Source> taskResult : queue) {
                    loader.requestAd(taskResult);
                }
                return;
            }
        }

        finish(null);
    }

    /**
     * With [FAILURE, PROGRESS, SUCCESS] and stopOnProgress true, the search stops at PROGRESS and
     * returns -1. With the flag false, it returns 2. Both [FAILURE, FAILURE] and an empty list
     * return -2.
     */
    private static int findSuccessIndex(@NonNull List<Status> statuses, boolean stopOnProgress) {
        boolean progress = false;

        for (Status status : statuses) {
            if (status == Status.SUCCESS) {
                // indexOf finds the first SUCCESS, which is the entry reached here, because the
                // loop returns at the first success.
                return statuses.indexOf(status);
            }
            if (status == Status.PROGRESS) {
                progress = true;
                if (stopOnProgress) {
                    break;
                }
            }
        }

        return progress ? -1 : -2;
    }
}
