package com.microsoft.cortana.sdk.api.answer.calendar;

import com.microsoft.cortana.sdk.api.answer.CortanaAnswer;

import java.util.List;

/** Stand-in for the Cortana SDK's calendar answer. */
public class CortanaCalendarAnswer extends CortanaAnswer {
	private final List<CortanaAppointment> appointments;

	public CortanaCalendarAnswer(List<CortanaAppointment> appointments) {
		this.appointments = appointments;
	}

	public List<CortanaAppointment> getAppointments() {
		return appointments;
	}
}
