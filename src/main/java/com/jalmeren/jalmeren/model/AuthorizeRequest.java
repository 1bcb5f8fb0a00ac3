/*
 * Request body that pairs a user ID with a caregiver username and an authorized flag. The flag is
 * a boxed Boolean, so if setAuthorized is never called, no value is sent at all instead of false.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthorizeRequest {

	@SerializedName("userID")
	@Expose
	private String userID;
	@SerializedName("caregiverUsername")
	@Expose
	private String caregiverUsername;
	@SerializedName("authorized")
	@Expose
	private Boolean authorized;

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setCaregiverUsername(String caregiverUsername) {
		this.caregiverUsername = caregiverUsername;
	}

	public void setAuthorized(Boolean authorized) {
		this.authorized = authorized;
	}
}
