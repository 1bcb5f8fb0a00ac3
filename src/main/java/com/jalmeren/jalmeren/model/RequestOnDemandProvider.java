/*
 * Builds a small JSON body of three strings, and every on-demand call reuses this same shape. Any
 * field not set is null and is omitted from default Gson output.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Encounter reference for the on-demand provider calls (request, start, complete, cancel).
 */
public class RequestOnDemandProvider {

	@SerializedName("encounterID")
	@Expose
	private String encounterID;
	@SerializedName("patientID")
	@Expose
	private String patientID;
	/**
	 * A free string. Nothing here limits it to known values.
	 */
	@SerializedName("state")
	@Expose
	private String state;

	public void setEncounterID(String encounterID) {
		this.encounterID = encounterID;
	}

	public void setPatientID(String patientID) {
		this.patientID = patientID;
	}

	public void setState(String state) {
		this.state = state;
	}
}
