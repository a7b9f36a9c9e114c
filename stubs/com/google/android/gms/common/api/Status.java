// Stand-in for Google Play services (not served here): the result of a call.
package com.google.android.gms.common.api;

public class Status {
	private final boolean success;

	public Status(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}

	@Override
	public String toString() {
		return "Status{success=" + success + "}";
	}
}
