package com.garrobex.mobile.sdk;

/**
 * Holds the listener that TelemetryTracker implements for this telemetry event.
 */
public final class ContextStartedObserver {

    public interface ContextStartedListener {
        void onImpression();
    }
}
