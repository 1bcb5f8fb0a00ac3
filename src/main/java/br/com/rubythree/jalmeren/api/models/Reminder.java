/*
 * Groups a reminder's id and name with its actions and one schedule, all read through getters
 * only.
 */
package br.com.rubythree.jalmeren.api.models;

import java.util.ArrayList;

/**
 * A reminder of a user: its actions and when they are due.
 */
public class Reminder extends RestfulResource {

	private String reminderId;
	private String name;
	/**
	 * Starts empty, and the getter returns this same list, so callers that add to it change the
	 * reminder.
	 */
	private ArrayList<ReminderAction> reminderActions = new ArrayList<ReminderAction>();
	private ReminderSchedule reminderSchedule;

	public String getReminderId() {
		return reminderId;
	}

	public String getName() {
		return name;
	}

	public ArrayList<ReminderAction> getReminderActions() {
		return reminderActions;
	}

	public ReminderSchedule getReminderSchedule() {
		return reminderSchedule;
	}
}
