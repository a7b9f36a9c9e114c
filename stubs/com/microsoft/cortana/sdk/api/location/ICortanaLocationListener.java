package com.microsoft.cortana.sdk.api.location;

import android.location.Location;

/** Stand-in for the Cortana SDK's location answer listener. */
public interface ICortanaLocationListener {
	void onResult(Location location);
}
