/*
 * Read-only clinic entry parsed from JSON, holding clinicID, a clinicConfig string and a member
 * flag. getMember returns a boxed Boolean that is null if the key was missing.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClinicData {

	@SerializedName("clinicID")
	@Expose
	private String clinicID;
	@SerializedName("clinicConfig")
	@Expose
	private String clinicConfig;
	@SerializedName("member")
	@Expose
	private Boolean member;

	public String getClinicID() {
		return clinicID;
	}

	public String getClinicConfig() {
		return clinicConfig;
	}

	public Boolean getMember() {
		return member;
	}
}
