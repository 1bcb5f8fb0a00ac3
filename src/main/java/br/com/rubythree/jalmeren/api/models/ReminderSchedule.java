/*
 * Holds the schedule type code with one daily schedule and lists of monthly and specific-date
 * schedules; readers pick which to use from getScheduleType.
 */
package br.com.rubythree.jalmeren.api.models;

import java.util.ArrayList;

/**
 * When a reminder is due. Schedule type 0 is daily at given times, 1 monthly, 2 specific dates.
 */
public class ReminderSchedule extends RestfulResource {

	private int scheduleType;
	/**
	 * May be null, since unlike the two lists it has no initial value.
	 */
	private DailyReminderSchedule dailySchedule;
	/**
	 * Both lists start empty, and their getters return the live list rather than a copy.
	 */
	private ArrayList<MonthlyReminderSchedule> monthlySchedules = new ArrayList<MonthlyReminderSchedule>();
	private ArrayList<SpecificDateReminderSchedule> specificSchedules = new ArrayList<SpecificDateReminderSchedule>();

	public int getScheduleType() {
		return scheduleType;
	}

	public DailyReminderSchedule getDailySchedule() {
		return dailySchedule;
	}

	public ArrayList<MonthlyReminderSchedule> getMonthlySchedules() {
		return monthlySchedules;
	}

	public ArrayList<SpecificDateReminderSchedule> getSpecificSchedules() {
		return specificSchedules;
	}
}
