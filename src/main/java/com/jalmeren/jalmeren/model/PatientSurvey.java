/*
 * Write-only survey body set through setters and serialized by Gson as a nested object.
 * medications, allergies and conditions are single free-text Strings, and the drinking and smoking
 * frequencies are Strings too. Unset Strings and a null events list are left out by default.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Patient survey part of a TruePillRequest.
 */
public class PatientSurvey {

	/**
	 * PatientSurveyEvent declares no fields, so each element of this list is written as an empty
	 * object {}.
	 */
	@SerializedName("events")
	@Expose
	private List<PatientSurveyEvent> events;
	@SerializedName("medications")
	@Expose
	private String medications;
	@SerializedName("allergies")
	@Expose
	private String allergies;
	@SerializedName("conditions")
	@Expose
	private String conditions;
	@SerializedName("drinkingFrequency")
	@Expose
	private String drinkingFrequency;
	@SerializedName("smokingFrequency")
	@Expose
	private String smokingFrequency;
	/**
	 * Both disorder flags are primitive booleans, so they are always sent, as false when never
	 * set. There is no way to send "unknown".
	 */
	@SerializedName("bleedingClottingDisorder")
	@Expose
	private boolean bleedingClottingDisorder;
	@SerializedName("thyroidDisorder")
	@Expose
	private boolean thyroidDisorder;

	public void setEvents(List<PatientSurveyEvent> events) {
		this.events = events;
	}

	public void setMedications(String medications) {
		this.medications = medications;
	}

	public void setAllergies(String allergies) {
		this.allergies = allergies;
	}

	public void setConditions(String conditions) {
		this.conditions = conditions;
	}

	public void setDrinkingFrequency(String drinkingFrequency) {
		this.drinkingFrequency = drinkingFrequency;
	}

	public void setSmokingFrequency(String smokingFrequency) {
		this.smokingFrequency = smokingFrequency;
	}

	public void setBleedingClottingDisorder(boolean bleedingClottingDisorder) {
		this.bleedingClottingDisorder = bleedingClottingDisorder;
	}

	public void setThyroidDisorder(boolean thyroidDisorder) {
		this.thyroidDisorder = thyroidDisorder;
	}
}
