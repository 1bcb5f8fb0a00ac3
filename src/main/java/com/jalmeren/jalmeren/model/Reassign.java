/*
 * Builds the JSON body that moves a meeting to another provider. The caller sets the user, the
 * meeting and the target provider, and Gson writes them under the keys shown.
 */
package com.jalmeren.jalmeren.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request to hand an encounter's meeting over to another provider.
 */
public class Reassign {

	@SerializedName("userID")
	@Expose
	private String userID;
	/**
	 * meetingID is an Integer while the user and provider IDs are strings.
	 */
	@SerializedName("meetingID")
	@Expose
	private Integer meetingID;
	@SerializedName("providerID")
	@Expose
	private String providerID;

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setMeetingID(Integer meetingID) {
		this.meetingID = meetingID;
	}

	public void setProviderID(String providerID) {
		this.providerID = providerID;
	}
}
