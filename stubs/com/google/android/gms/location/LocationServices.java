// Stand-in for Google Play services location (not served here). The fix is this machine's setting
// "gms" ("latitude,longitude") in the app's "locations" preferences; a request update hands it to
// the listener on the given looper; unset, the request's result is a failure.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class LocationServices {
	public static final GoogleApiClient.Api API = new GoogleApiClient.Api();
	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	/** The set fix, or null. */
	public static Location readSetting(Context context) {
		String value = context.getSharedPreferences("locations", Context.MODE_PRIVATE).getString("gms", null);
		if (value == null || value.indexOf(',') < 0) {
			return null;
		}
		String[] parts = value.split(",");
		Location location = new Location("fused");
		location.setLatitude(Double.parseDouble(parts[0].trim()));
		location.setLongitude(Double.parseDouble(parts[1].trim()));
		return location;
	}

	public static class FusedLocationProviderApi {
		public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
				final LocationListener listener, Looper looper) {
			final Location location = client.isConnected() ? readSetting(client.getContext()) : null;
			if (location != null) {
				new Handler(looper).post(new Runnable() {
					@Override
					public void run() {
						listener.onLocationChanged(location);
					}
				});
			}
			return new PendingResult<Status>(new Status(location != null));
		}

		public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		}

		/** Null until an update has been asked for, as the fused provider keeps no fix before. */
		public Location getLastLocation(GoogleApiClient client) {
			return null;
		}
	}
}
