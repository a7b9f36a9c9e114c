/*
 * Immutable holder pairing an HttpClient with a DeviceInfo, both set once in the constructor.
 */
package com.garrobex.mobile.sdk;

import android.support.annotation.NonNull;

public final class ProviderDependencies {
    @NonNull
    public final HttpClient environment;
    @NonNull
    public final DeviceInfo services;
    public ProviderDependencies(@NonNull HttpClient environment, @NonNull DeviceInfo services) {
        this.environment = environment;
        this.services = services;
    }
}
