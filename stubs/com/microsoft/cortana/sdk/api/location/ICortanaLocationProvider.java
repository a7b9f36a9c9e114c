package com.microsoft.cortana.sdk.api.location;

import android.location.Location;

/** Stand-in for the location source that the host hands to the Cortana SDK. */
public interface ICortanaLocationProvider {
	void requestCurrentLocation(ICortanaLocationListener listener);

	Location getLastKnownLocation();
}
