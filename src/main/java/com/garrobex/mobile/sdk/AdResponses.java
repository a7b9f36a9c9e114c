/*
 * Types that carry the outcome of parsing an ad response: a listener for the empty and filled
 * cases, and an immutable value holding pods, txid and slot.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

public final class AdResponses {

    /**
     * AdFetcher calls onEmpty when the response is missing or cannot be parsed.
     */
    public interface ResponseListener {

        void onEmpty();

        void onResponse(@NonNull List<List<AdResult<VastAd, AdMetadata>>> pods, @Nullable String txid, @Nullable String slot);
    }

    static final class ParsedResponse {

        @Nullable
        final String txid;

        @Nullable
        final String slot;

        @NonNull
        final List<List<AdResult<VastAd, AdMetadata>>> pods;

        public ParsedResponse(@NonNull List<List<AdResult<VastAd, AdMetadata>>> pods, @Nullable String txid, @Nullable String slot) {
            this.pods = pods;
            this.txid = txid;
            this.slot = slot;
        }
    }
}
