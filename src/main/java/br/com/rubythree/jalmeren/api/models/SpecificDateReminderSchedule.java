/*
 * Holds a one-time reminder moment as epoch milliseconds, and getCalendar wraps it in a new
 * Calendar in the default time zone on each call.
 */
package br.com.rubythree.jalmeren.api.models;

import java.util.Calendar;

/**
 * A one-time schedule at a date and time (epoch milliseconds).
 */
public class SpecificDateReminderSchedule extends RestfulResource {

	private long dateTime;

	public Calendar getCalendar() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(dateTime);
		return calendar;
	}
}
