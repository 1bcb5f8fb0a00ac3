/*
 * Reads the "encounterID" string from a JSON reply; getEncounterID returns null if the key was
 * absent.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AssessDocUpdateSuccess {

	@SerializedName("encounterID")
	@Expose
	private String encounterID;

	public String getEncounterID() {
		return encounterID;
	}
}
