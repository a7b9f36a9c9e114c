package com.microsoft.cortana.sdk.api.answer.calendar;

import java.io.Serializable;

/** Stand-in for the Cortana SDK's calendar appointment. */
public class CortanaAppointment implements Serializable {
	private final String eventId;
	private final String title;
	private final long startTime;
	private final long endTime;
	private final String locationName;
	private final boolean fromCloud;

	public CortanaAppointment(String eventId, String title, long startTime, long endTime,
			String locationName, boolean fromCloud) {
		this.eventId = eventId;
		this.title = title;
		this.startTime = startTime;
		this.endTime = endTime;
		this.locationName = locationName;
		this.fromCloud = fromCloud;
	}

	public String getEventId() {
		return eventId;
	}

	public String getTitle() {
		return title;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getLocationName() {
		return locationName;
	}

	public boolean isFromCloud() {
		return fromCloud;
	}
}
