package com.pelvito.sdk.data;

import android.app.Activity;

import java.util.Map;

/** The platform's ranking and user-data client. */
public interface DataClient {
	interface DataCallback {
	}

	void show(Activity activity, DataCallback callback);

	Map<String, Object> getDataMap();
}
