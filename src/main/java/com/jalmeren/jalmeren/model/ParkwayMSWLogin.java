/*
 * Gson fills userID, tempPassword and activated from the reply, and each getter returns null when
 * its key is absent. activated is a String, not a Boolean, so callers compare its text.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the login, user id creation and activation check calls.
 */
public class ParkwayMSWLogin {

	@SerializedName("userID")
	@Expose
	private String userID;
	@SerializedName("tempPassword")
	@Expose
	private String tempPassword;
	@SerializedName("activated")
	@Expose
	private String activated;

	public String getUserID() {
		return userID;
	}

	public String getTempPassword() {
		return tempPassword;
	}

	public String getActivated() {
		return activated;
	}
}
