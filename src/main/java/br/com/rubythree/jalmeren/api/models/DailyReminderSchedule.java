/*
 * Holds the times of one daily schedule and turns its day mask into a calendar day list.
 */
package br.com.rubythree.jalmeren.api.models;

import java.util.ArrayList;

/**
 * A daily schedule: times of day ("hh:mm a") on the days set in a mask (bit 0 Sunday to bit 6
 * Saturday; no bit set means every day).
 */
public class DailyReminderSchedule extends RestfulResource {

	private static final String[] DAYS = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};

	private ArrayList<String> times = new ArrayList<String>();
	private int daysMask;

	public ArrayList<String> getTimes() {
		return times;
	}

	/** The selected days as a calendar BYDAY list, e.g. "MO,WE". */
	public String getSelectedDaysWithMaskForCalendar() {
		StringBuilder days = new StringBuilder();
		for (int i = 0; i < DAYS.length; i++) {
			// Example: daysMask 5 has bits 0 and 2 set and gives "SU,TU". daysMask 0 gives all
			// seven days. Bits above 6 are never read.
			if (daysMask == 0 || (daysMask & (1 << i)) != 0)
				days.append(days.length() > 0 ? "," : "").append(DAYS[i]);
		}
		return days.toString();
	}
}
