/*
 * Filled with the three setters and serialized by Gson under name, dosage and frequency. There are
 * no getters, and a field never set is null and by default left out of the JSON.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One medication of the user, sent back as JSON to the screen that asked for it.
 */
public class Medications {

	@SerializedName("name")
	@Expose
	private String name;
	@SerializedName("dosage")
	@Expose
	private String dosage;
	@SerializedName("frequency")
	@Expose
	private String frequency;

	public void setName(String name) {
		this.name = name;
	}

	public void setDosage(String dosage) {
		this.dosage = dosage;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}
}
