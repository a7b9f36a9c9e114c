package com.welrovan.dialer.loader.event;

/** Posted when contacts were deleted. */
public class ContactDeletedEvent {
}
