/*
 * Callback pair a provider uses to deliver a resolved LocationResult or an error code.
 */
package com.telbenex.launcher.weather.locate;

public interface  LocationProviderListener {
    public void onLocationFound(LocationResult result);
    public void onFailure(int error);
}
