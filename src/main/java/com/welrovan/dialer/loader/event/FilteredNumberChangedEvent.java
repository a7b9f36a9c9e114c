package com.welrovan.dialer.loader.event;

/** Posted when a call-log row was marked as a blocked call. */
public class FilteredNumberChangedEvent {
}
