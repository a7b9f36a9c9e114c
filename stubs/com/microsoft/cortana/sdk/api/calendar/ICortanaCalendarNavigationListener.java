package com.microsoft.cortana.sdk.api.calendar;

/** Stand-in for the Cortana SDK's listener of opening an appointment: told only of a failure. */
public interface ICortanaCalendarNavigationListener {
	void onError(long errorCode);
}
