/*
 * Supplies the Cortana SDK with the device location by reading it from the CortanaClient held by
 * CortanaManager2. requestCurrentLocation answers at once through the listener, and
 * getLastKnownLocation offers no cached value.
 */
package com.telbenex.thirdsdk.cortana.location;

import android.location.Location;

import com.telbenex.thirdsdk.cortana.client.CortanaClient;
import com.telbenex.thirdsdk.cortana.client.CortanaManager2;
import com.microsoft.cortana.sdk.api.location.ICortanaLocationListener;
import com.microsoft.cortana.sdk.api.location.ICortanaLocationProvider;

public class CortanaLocationProvider implements ICortanaLocationProvider {
    @Override
    public void requestCurrentLocation(ICortanaLocationListener iCortanaLocationListener) {
        // The listener gets exactly one onResult call on every path: the client's location when
        // both the client and the location exist, and null otherwise.
        CortanaClient client = CortanaManager2.getClient();
        if (client != null) {
            Location location = client.getLocation();
            if (location != null) {
                iCortanaLocationListener.onResult(location);
            } else {
                iCortanaLocationListener.onResult(null);
            }
        } else {
            iCortanaLocationListener.onResult(null);
        }
    }

    @Override
    public Location getLastKnownLocation() {
        // Always null, so a caller that needs a position has to use requestCurrentLocation.
        return null;
    }
}
