/*
 * A read-only medication entry filled from JSON, as MedicationController builds its list items.
 * hasOldReminders returns the oldReminders flag, which is false when the JSON lacks it.
 */
package br.com.rubythree.jalmeren.api.models;

/**
 * A medication on a user's list. It has old reminders when they predate the server's
 * current reminder format and need the upgrader.
 */
public class Medication extends RestfulResource {

	private String medicationId;
	private String medicationName;
	private String drugName;
	private boolean oldReminders;

	public String getMedicationId() {
		return medicationId;
	}

	public String getMedicationName() {
		return medicationName;
	}

	public String getDrugName() {
		return drugName;
	}

	public boolean hasOldReminders() {
		return oldReminders;
	}
}
