/*
 * Defines the contract that ad loaders implement and that AdQueue drives. AdQueue registers a
 * LoaderListener through addListener, calls requestAd for each result of a batch, and stops the
 * loader when it finishes. A subclass reports its progress back through the registered listeners.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public abstract class AdLoader<Ad, Source> {

    protected long delayMillis;
    /**
     * Filled only through addListener. A subclass is expected to notify every entry here, in the
     * order the listeners were added.
     */
    @NonNull protected List<LoaderListener<Ad, Source>> listeners = new ArrayList<>();

    public abstract void start();
    public abstract void requestAd(@NonNull AdResult<Ad, Source> result);
    public abstract void clear();
    public abstract void stop();

    final void addListener(@NonNull LoaderListener<Ad, Source> listener) {
        listeners.add(listener);
    }

    /**
     * AdQueue's constructor implements this interface. onAdsLoaded passes batches of results, and
     * a null list adds no batches.
     */
    public interface LoaderListener<Ad, Source> {
        void onQueueEmpty();
        void onAdSelected(@NonNull AdResult<Ad, Source> result);
        void onAdFailed(@NonNull AdResult<Ad, Source> result);
        void onLoadStarted();
        void onAdsLoaded(@Nullable List<List<AdResult<Ad, Source>>> adSlots, @Nullable String transactionId, @Nullable String slot);
    }
}
