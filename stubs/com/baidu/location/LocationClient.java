// Stand-in for the Baidu location SDK (not served here). The fix is this machine's setting
// "baidu" ("latitude,longitude") in the app's "locations" preferences: start() hands it to the
// registered listeners on the main looper as a network fix; unset, they hear a server error.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String value = context.getSharedPreferences("locations", Context.MODE_PRIVATE).getString("baidu", null);
				BDLocation location;
				if (value != null && value.indexOf(',') > 0) {
					String[] parts = value.split(",");
					location = new BDLocation(BDLocation.TypeNetWorkLocation, Double.parseDouble(parts[0].trim()),
							Double.parseDouble(parts[1].trim()));
				} else {
					location = new BDLocation(BDLocation.TypeServerError, 0, 0);
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
	}
}
