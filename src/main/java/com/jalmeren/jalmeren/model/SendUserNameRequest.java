/*
 * Builds the JSON body with the profile email to look up and the clinic ID. Both are strings, null
 * and omitted if their setters are never called.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request to email a user his user name.
 */
public class SendUserNameRequest {

	@SerializedName("profileEmail")
	@Expose
	private String profileEmail;
	@SerializedName("clinicID")
	@Expose
	private String clinicID;

	public void setProfileEmail(String profileEmail) {
		this.profileEmail = profileEmail;
	}

	public void setClinicID(String clinicID) {
		this.clinicID = clinicID;
	}
}
