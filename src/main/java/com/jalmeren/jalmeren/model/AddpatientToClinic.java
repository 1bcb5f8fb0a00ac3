/*
 * Carries a clinic ID, a user ID and a username as one JSON object, with a getter and a setter for
 * each field, so the same class can be filled before sending and read after Gson parses it.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddpatientToClinic {

	@SerializedName("clinicID")
	@Expose
	private String clinicID;
	@SerializedName("userID")
	@Expose
	private String userID;
	@SerializedName("username")
	@Expose
	private String username;

	public String getClinicID() {
		return clinicID;
	}

	public void setClinicID(String clinicID) {
		this.clinicID = clinicID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
