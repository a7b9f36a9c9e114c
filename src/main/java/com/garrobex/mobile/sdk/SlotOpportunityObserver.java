package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;

/**
 * Holds the listener that TelemetryTracker implements for this telemetry event.
 */
public final class SlotOpportunityObserver {

    public interface SlotOpportunityListener {
        void onSlotOpportunity(int slotOpportunity, @NonNull String slotType, int slotNumber, @NonNull String ssai, @NonNull String slotId, @NonNull String slotDuration);
    }
}
